/*
 * Forwards monitoring events to a single static IDBLogger under the module name "AliVfsDB", and
 * every call does nothing while no logger is set. Statistics points must be registered before
 * commits; the register methods do this once each, and AliDB calls registerAliVfsDB at the start
 * of every asynchronous exec method.
 */
package com.taobao.android.alivfsdb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AliDBLogger {

    public static final String MODULE_NAME = "AliVfsDB";

    /**
     * Set by AliDB.setLogger and, being static, shared by all AliDB instances; setting it replaces
     * the logger for every database.
     */
    public static IDBLogger logger;

    public static void logSuccess(String monitorPoint, String measure) {
        if (logger != null) {
            logger.commitSuccess(MODULE_NAME, monitorPoint, measure);
        }
    }

    public static void logFail(String monitorPoint, AliDBError error, String measure) {
        if (logger != null) {
            // error must not be null, because its code is read here; the numeric code is sent as
            // text.
            logger.commitFail(MODULE_NAME, monitorPoint, measure, Integer.toString(error.errorCode), error.errorMsg);
        }
    }

    // Monitor point: AliVfsDBStat
    public static final String DIMENSION_SQL_TYPE = "Type";
    public static final String DIMENSION_OPERATION = "Operation";
    public static final String MEASURE_SQL_COST = "SQLCost";

    public static final String MONITOR_POINT_STAT_ALIVFSDB = "AliVfsDBStat";
    /**
     * Becomes true only after a register call with a logger present, so a call made before
     * setLogger is retried on the next exec instead of being lost.
     */
    public static boolean isAlivsDBRegister = false;
    public static void registerAliVfsDB() {
        if (logger != null && !isAlivsDBRegister) {
            List<String> measures = new ArrayList<String>();
            measures.add(MEASURE_SQL_COST);

            List<String> dimensions = new ArrayList<String>();
            dimensions.add(DIMENSION_SQL_TYPE);
            dimensions.add(DIMENSION_OPERATION);

            logger.register(MODULE_NAME, MONITOR_POINT_STAT_ALIVFSDB, measures, dimensions);
            isAlivsDBRegister = true;
        }
    }

    public static final String MONITOR_POINT_STAT_CIPHERDB = "CipherDBStat";
    public static boolean isCipherDBRegister = false;
    public static void registerCipherDB() {
        if (logger != null && !isCipherDBRegister) {
            List<String> measures = new ArrayList<String>();
            measures.add(MEASURE_SQL_COST);

            List<String> dimensions = new ArrayList<String>();
            // Unlike the AliVfsDBStat point, this one has only the Operation dimension and no
            // Type.
            dimensions.add(DIMENSION_OPERATION);

            logger.register(MODULE_NAME, MONITOR_POINT_STAT_CIPHERDB, measures, dimensions);
            isCipherDBRegister = true;
        }
    }

    public static void logStat(String monitorPoint, Map dimensions, Map measures) {
        if (logger != null) {
            logger.commit(MODULE_NAME, monitorPoint, dimensions, measures);
        }
    }

    public static final String OPERATION_QUERY = "Query";
    public static final String OPERATION_UPDATE = "Update";

    public static final String MONITOR_POINT_DB_INIT = "Init";

    public static final String MONITOR_POINT_SQL_QUERY = "SQLQuery";
    public static final String MONITOR_POINT_SQL_UPDATE = "SQLUpdate";
    public static final String MONITOR_POINT_SQL_OPERATION = "SQLOperation";

    public static final String MONITOR_POINT_SQL_EXT_OPERATION = "SQLExtOperation";
    public static final String MONITOR_POINT_SQL_EXT_QUERY = "SQLExtQuery";
    public static final String MONITOR_POINT_SQL_EXT_UPDATE = "SQLExtUpdate";

    /**
     * Wall-clock seconds with a millisecond fraction, e.g. 1500 ms becomes 1.5; AliDB stores it as
     * a task's beginTime.
     */
    public static double getTime() {
        return (double) System.currentTimeMillis() / 1000;
    }
}
