package com.taobao.android.alivfsdb;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Facade over a connection pool and a task scheduler. The async exec methods queue a DbTask and
 * report through a callback. The sync variants block the caller until that callback fires.
 */
public class AliDB {
    private DBConnectionPool dbConnectionPool;

    private ConcurrenceController concurrenceController;

    private ConcurrentHashMap<String, ISQLExtProcessor> sqlExtProcessors;


    /**
     * Instances are built only through create, so the pool and the controller are set before any
     * exec call.
     */
    private AliDB() {
        sqlExtProcessors = new ConcurrentHashMap<String, ISQLExtProcessor>(1);
    }

    /**
     * Configure AliDB
     *
     * @param path vfsdb path
     * @param dbConnectionCount dbconnection count
     * @param key password
     * @param callback db upgrade callback
     * @returns AliDB
     * @throws AliDBException
     */
    public static AliDB create(String path, int dbConnectionCount, String key, final IUpgradeCallback callback) throws AliDBException {
        // The pool must exist before initConcurrenceController, because the controller takes the
        // pool as its queue of idle connections.
        AliDB aliDB = new AliDB();
        aliDB.initDBConnections(callback, path, dbConnectionCount, key);
        aliDB.initConcurrenceController();

        // log init success
        AliDBLogger.logSuccess(AliDBLogger.MONITOR_POINT_DB_INIT, null);

        return aliDB;
    }

    private void initDBConnections(final IUpgradeCallback callback, String path, int dbConnectionCount, String key) throws AliDBException {
        dbConnectionPool = DBConnectionPool.create(new DBHandler.IDBHandlerUpgradeCallback() {

            @Override
            public void onUpgrade(DBHandler dbHandler, int oldVer, int newVer) {
                // Hands the caller this AliDB rather than the DBHandler. callback must be non-null
                // whenever an upgrade is triggered.
                callback.onUpgrade(AliDB.this, oldVer, newVer);
            }

        }, path, dbConnectionCount, key);
    }

    private void initConcurrenceController() {
        concurrenceController = new ConcurrenceController(dbConnectionPool);
    }

    /**
     * SQL extend implementation
     *
     * @param sqlExt Extension SQL identication command
     * @param sqlExtProcessor SQL extend processor
     * @returns error code
     */
    public int setSQLExtProcessor(String sqlExt, ISQLExtProcessor sqlExtProcessor) {
        // Empty names and "sql" in any letter case are reserved and rejected. Registering a name
        // again replaces the earlier processor.
        if (TextUtils.isEmpty(sqlExt) || sqlExt.equalsIgnoreCase("sql")) {
            return AliDBErrorCode.ERR_ARGUMENT;
        }

        // sqlExtProcessor must be non-null, since ConcurrentHashMap rejects null values.
        sqlExtProcessors.put(sqlExt, sqlExtProcessor);
        return AliDBErrorCode.ERR_NONE;
    }

    /**
     * Get the number of connections in the connection pool to AliVFSDB
     */
    public int getDbConnectionCount() {
        if (dbConnectionPool == null) {
            return 0;
        }
        return dbConnectionPool.getCurrentDbConnectionCount();
    }

    /**
     * Set a new number of connections to AliVFSDB
     *
     * @param newDbConnectionCount new number of db connection
     * @returns errorcode AliDBErrorCode, ERR_NONE means successful
     */
    public int setDbConnectionCount(int newDbConnectionCount) {
        if (dbConnectionPool == null) {
            return 0;
        }
        return dbConnectionPool.setDbConnectionCount(newDbConnectionCount);
    }

    /**
     * Close all connections
     *
     * @returns errorcode AliDBErrorCode, ERR_NONE means successful
     */
    public int closeConnections() throws AliDBException {
        int retVal = AliDBErrorCode.ERR_NONE;

        if (dbConnectionPool != null) {
            retVal = dbConnectionPool.closeConnections();
        }

        // Any non-zero code from the pool becomes an exception, so a normal return is always
        // ERR_NONE.
        if (retVal != AliDBErrorCode.ERR_NONE) {
            throw new AliDBException(AliDBErrorCode.ERR_ALIDB_CLOSE, AliDBErrorCode.ERR_ALIDB_CLOSE_MSG);
        }

        return retVal;
    }

    /**
     * Execuse query statement async
     *
     * @param sql SQL
     * @param execCallback execute callback
     */
    public void execQuery(String sql, IExecCallback execCallback) {
        // This does nothing once registration has succeeded, or while no logger is set.
        AliDBLogger.registerAliVfsDB();
        // Execute Query
        DbTask dbTask = new DbTask(sql, true);
        dbTask.setExecCallBack(execCallback);
        // Start time in seconds as a double, taken before queuing so that queue wait counts toward
        // the cost.
        dbTask.beginTime = AliDBLogger.getTime();

        concurrenceController.scheduleNewTask(dbTask);
    }

    /**
     * Execuse query statement async
     *
     * @param sql sql
     * @param parameters bind parameters
     * @param execCallback execute callback
     */
    public void execQuery(String sql, Object[] parameters, IExecCallback execCallback) {
        AliDBLogger.registerAliVfsDB();
        DbTask dbTask = new DbTask(sql, true, parameters);
        dbTask.setExecCallBack(execCallback);
        dbTask.beginTime = AliDBLogger.getTime();

        concurrenceController.scheduleNewTask(dbTask);
    }

    /**
     * Execuse update statement async
     *
     * @param sql
     * @param execCallback execute callback
     */
    public void execUpdate(String sql, IExecCallback execCallback) {
        AliDBLogger.registerAliVfsDB();
        DbTask dbTask = new DbTask(sql, false);
        dbTask.setExecCallBack(execCallback);
        dbTask.beginTime = AliDBLogger.getTime();

        concurrenceController.scheduleNewTask(dbTask);
    }

    /**
     * Execuse update statement async
     *
     * @param sql
     * @param parameters bind parameters
     * @param execCallback execute callback
     */
    public void execUpdate(String sql, Object[] parameters, IExecCallback execCallback) {
        AliDBLogger.registerAliVfsDB();
        DbTask dbTask = new DbTask(sql, false, parameters);
        dbTask.setExecCallBack(execCallback);
        dbTask.beginTime = AliDBLogger.getTime();

        concurrenceController.scheduleNewTask(dbTask);
    }

    /**
     * Execuse sql-ext query statement async
     *
     * @param sqlExt sqlext command
     * @param sql sql
     * @param execExtCallback execute extension callback
     */
    public void execQueryExt(String sqlExt, String sql, IExecExtCallback execExtCallback) {
        AliDBLogger.registerAliVfsDB();
        // sqlExt must be non-null for the map lookup. An unregistered name yields a null
        // processor, which is passed on to the task.
        ISQLExtProcessor sqlExtProcessor = sqlExtProcessors.get(sqlExt);
        DbTask dbTask = new DbTask(sqlExt, sql, sqlExtProcessor, true);
        dbTask.setExecExtCallBack(execExtCallback);
        dbTask.beginTime = AliDBLogger.getTime();

        concurrenceController.scheduleNewTask(dbTask);
    }

    /**
     * Execuse sql-ext update statement async
     *
     * @param sqlExt sqlext command
     * @param sql sql
     * @param execExtCallback execute extension callback
     */
    public void execUpdateExt(String sqlExt, String sql, IExecExtCallback execExtCallback) {
        AliDBLogger.registerAliVfsDB();
        ISQLExtProcessor sqlExtProcessor = sqlExtProcessors.get(sqlExt);
        DbTask dbTask = new DbTask(sqlExt, sql, sqlExtProcessor, false);
        dbTask.setExecExtCallBack(execExtCallback);
        dbTask.beginTime = AliDBLogger.getTime();

        concurrenceController.scheduleNewTask(dbTask);
    }

    /**
     * Execuse query statement sync
     *
     * @param sql sql
     * @returns AliDBExecResult execution result
     */
    public AliDBExecResult execQuery(String sql) {
        // Sync wrapper: the one-slot array carries the result out of the anonymous callback. If
        // the callback never fires, the caller waits forever.
        final CountDownLatch latch = new CountDownLatch(1);
        final AliDBExecResult[] execResults = new AliDBExecResult[]{null};

        execQuery(sql, new IExecCallback() {
            @Override
            public void onExecDone(AliDBExecResult result) {
                execResults[0] = result;
                latch.countDown();
            }
        });

        try {
            // countDown happens-before await returns, so the write to execResults[0] is visible
            // here. On interrupt the wait ends early, the interrupt flag is set again, and null
            // may be returned.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        return execResults[0];
    }

    /**
     * Execuse query statement sync
     *
     * @param sql sql
     * @param parameters bind parameters
     * @returns AliDBExecResult execution result
     */
    public AliDBExecResult execQuery(String sql, Object[] parameters) {
        final CountDownLatch latch = new CountDownLatch(1);
        final AliDBExecResult[] execResults = new AliDBExecResult[]{null};

        execQuery(sql, parameters, new IExecCallback() {
            @Override
            public void onExecDone(AliDBExecResult result) {
                execResults[0] = result;
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        return execResults[0];
    }

    /**
     * Execuse update statement sync
     *
     * @param sql sql
     * @returns AliDBExecResult execution result
     */
    public AliDBExecResult execUpdate(String sql) {
        final CountDownLatch latch = new CountDownLatch(1);
        final AliDBExecResult[] execResults = new AliDBExecResult[]{null};

        execUpdate(sql, new IExecCallback() {
            @Override
            public void onExecDone(AliDBExecResult result) {
                execResults[0] = result;
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        return execResults[0];
    }

    /**
     * Execuse update statement sync
     *
     * @param sql sql
     * @param parameters bind parameters
     * @returns AliDBExecResult execution result
     */
    public AliDBExecResult execUpdate(String sql, Object[] parameters) {
        final CountDownLatch latch = new CountDownLatch(1);
        final AliDBExecResult[] execResults = new AliDBExecResult[]{null};

        execUpdate(sql, parameters, new IExecCallback() {
            @Override
            public void onExecDone(AliDBExecResult result) {
                execResults[0] = result;
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        return execResults[0];
    }

    /**
     * Execuse query statement ext sync
     *
     * @param sqlExt sqlext command
     * @param sql sql
     * @returns AliDBExecExtResult execution ext result
     */
    public AliDBExecExtResult execQueryExt(String sqlExt, String sql) {
        final CountDownLatch latch = new CountDownLatch(1);
        final AliDBExecExtResult[] execResults = new AliDBExecExtResult[]{null};

        execQueryExt(sqlExt, sql, new IExecExtCallback() {
            @Override
            public void onExecDone(AliDBExecExtResult result) {
                execResults[0] = result;
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        return execResults[0];
    }

    /**
     * Execuse update statement ext sync
     *
     * @param sqlExt sqlext command
     * @param sql sql
     * @returns AliDBExecExtResult execution ext result
     */
    public AliDBExecExtResult execUpdateExt(String sqlExt, String sql) {
        final CountDownLatch latch = new CountDownLatch(1);
        final AliDBExecExtResult[] execResults = new AliDBExecExtResult[]{null};

        execUpdateExt(sqlExt, sql, new IExecExtCallback() {
            @Override
            public void onExecDone(AliDBExecExtResult result) {
                execResults[0] = result;
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        return execResults[0];
    }

    /**
     * Config logger callback
     *
     * @param idbLogger 日志回调
     */
    public void setLogger(IDBLogger idbLogger) {
        // Static: one logger is shared by every AliDB instance in the process.
        AliDBLogger.logger = idbLogger;
    }

}
