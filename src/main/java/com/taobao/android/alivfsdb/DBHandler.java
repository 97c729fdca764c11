/*
 * Wraps one CipherDB connection. create opens it, and a failed open is logged and thrown as an
 * AliDBException. executeSql sends a DbTask to a query or an update by its isRead flag and turns
 * CipherDB results into AliDBExecResult values. excutePreExt and excutePostExt leave the ext steps
 * to the DbTask itself, and DbWorker calls them before and after executeSql. The bridge callback
 * inside create lets upgrade code work through this handler while the open is still in progress.
 */
package com.taobao.android.alivfsdb;

import com.taobao.android.cipherdb.CipherDB;
import com.taobao.android.cipherdb.CipherDBError;
import com.taobao.android.cipherdb.CipherDBQueryResult;
import com.taobao.android.cipherdb.CipherDBUpdateResult;
import com.taobao.android.cipherdb.ICipherDBUpgradeCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 对底层CipherDB的封装，定义了数据库操作相关方法、结果。
 */
public class DBHandler {
    /**
     * Returns true when there is no database or CipherDB reports no error on close; false means
     * the close failed.
     */
    public boolean close() {
        if (cipherDB != null) {
            CipherDBError error = cipherDB.close();
            if (error == null) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Package-private so the upgrade bridge in create can set it; null until an upgrade or a
     * successful open assigns it.
     */
    CipherDB cipherDB;

    /**
     * Receives the handler itself rather than the raw CipherDB, so upgrade code can run statements
     * through executeSql.
     */
    public interface IDBHandlerUpgradeCallback {
        public void onUpgrade(DBHandler dbHandler, int oldVersion, int newVersion);
    }

    /**
     * Opens a CipherDB; a null key selects the constructor without a key. The upgrade wrapper
     * sets this dbHandler's cipherDB to the database being opened before handing it over.
     */
    public static DBHandler create(IDBHandlerUpgradeCallback callback, String dbPath, int version, String key) throws AliDBException {
        final DBHandler dbHandler = new DBHandler();
        final IDBHandlerUpgradeCallback finalCallback = callback;
        CipherDB db = null;
        if (key == null) {
            db = new CipherDB(dbPath, version);
        } else {
            db = new CipherDB(dbPath, version, key);
        }
        CipherDBError error;
        error = db.open(131078, new ICipherDBUpgradeCallback() {
            @Override
            public void onUpgrade(CipherDB cipherDB, int oldVersion, int newVersion) {
                dbHandler.cipherDB = cipherDB;
                finalCallback.onUpgrade(dbHandler, oldVersion, newVersion);
            }
        });

        AliDBException exception = null;
        // A null error or errorCode 0 both mean success. Code -8 gets a readable message, and
        // every failure is logged under Init and then thrown, so a failed open never returns a
        // handler.
        if (error != null && error.errorCode != 0) {
            //打开失败时直接抛异常，由上层处理
            if (-8 == error.errorCode) {
                error.errorMsg = "The AliVfsDB new version is lower than the old version";
            }
            AliDBError aliDBError = new AliDBError(error.errorCode, error.errorMsg);
            //记录失败信息
            AliDBLogger.logFail("Init", aliDBError, null);
            exception = new AliDBException(error.errorCode, error.errorMsg);
            throw exception;
        }
        // Assigned again after a successful open, so every handler that create returns holds an
        // opened database.
        dbHandler.cipherDB = db;
        return dbHandler;
    }

    private DBHandler() {
    }

    /**
     * sqlext的sql预处理
     *
     * @param task sql任务
     * @return 预处理的结果
     */
    public AliDBExecResult excutePreExt(DbTask task) {
        AliDBError error = task.processExtSqlIfNeeded();
        return new AliDBExecResult(error);
    }

    /**
     * 对外提供的执行sql语句的方法
     *
     * @param task sql任务
     * @return sql执行后的结果
     */
    public AliDBExecResult executeSql(DbTask task) {
        //注册CipherDB
        AliDBLogger.registerCipherDB();
        //记录sql语句执行前的时间
        double startTime = AliDBLogger.getTime();
        AliDBExecResult result;
        // isRead alone picks the CipherDB call: execQuery yields a result set, while execUpdate
        // yields only a status.
        if (task.isRead) {
            //执行数据库读相关操作
            result = executeQuerySql(task);
        }
        //执行数据库更新相关操作：create,update,delete和一般的sql
        else {
            result = executeUpdateSql(task);
        }

        // Timing is logged only for successful statements; failures are logged by
        // DbWorker.logInfo.
        if (result.aliDBError == null) {
            //记录sql语句执行的时间差
            double costTime = AliDBLogger.getTime() - startTime;
            //记录费时操作数据
            Map<String, Double> stateValues = new HashMap<String, Double>();
            stateValues.put("SQLCost", costTime);
            //记录费时操作类型
            Map<String, String> stateArgs = new HashMap<String, String>();
            if (!task.isRead) {
                stateArgs.put("Operation", "Update");
            } else {
                stateArgs.put("Operation", "Query");
            }
            AliDBLogger.logStat("CipherDBStat", stateArgs, stateValues);
        }
        return result;
    }

    /**
     * sqlext的结果处理
     *
     * @param task
     */
    public AliDBExecResult excutePostExt(DbTask task, AliDBExecResult result) {
        // For ext tasks DbTask applies the processor; for plain tasks the result comes back
        // unchanged.
        return task.processExtResultIfNeeded(result);
    }

    /**
     * Fun:读操作
     *
     * @param task:读操作请求
     * @return
     */
    private AliDBExecResult executeQuerySql(DbTask task) {
        CipherDBQueryResult cipherResult;
        if (task.arguments == null) {
            cipherResult = cipherDB.execQuery(task.sql);
        } else {
            cipherResult = cipherDB.execQuery(task.sql, task.arguments);
        }

        // A null result becomes error -1 and a non-zero code is copied into an AliDBError. An
        // error object with code 0 counts as success, and the result set is then wrapped.
        if (cipherResult == null) {
            AliDBError error = new AliDBError(-1, "General error");
            return new AliDBExecResult(error);
        } else if (cipherResult.cipherDBError != null && cipherResult.cipherDBError.errorCode != 0) {
            //执行失败
            AliDBError error = new AliDBError(cipherResult.cipherDBError.errorCode, cipherResult.cipherDBError.errorMsg);
            return new AliDBExecResult(error);
        } else {
            //执行成功
            return new AliDBExecResult(null, new AliResultSet(cipherResult.cipherResultSet));
        }

    }

    /**
     * 对写操作的处理
     *
     * @param task
     * @return
     */
    private AliDBExecResult executeUpdateSql(DbTask task) {
        CipherDBUpdateResult cipherDBUpdateResult;
        if (task.arguments == null) {
            cipherDBUpdateResult = cipherDB.execUpdate(task.sql);
        } else {
            cipherDBUpdateResult = cipherDB.execUpdate(task.sql, task.arguments);
        }
        // Uses the same mapping as the query path, but success carries no result set.
        if (cipherDBUpdateResult == null) {
            AliDBError error = new AliDBError(-1, "General error");
            return new AliDBExecResult(error);
        } else if (cipherDBUpdateResult.cipherDBError != null && cipherDBUpdateResult.cipherDBError.errorCode != 0) {
            //执行失败
            AliDBError error = new AliDBError(cipherDBUpdateResult.cipherDBError.errorCode, cipherDBUpdateResult.cipherDBError.errorMsg);
            return new AliDBExecResult(error);
        } else {
            //执行成功
            return new AliDBExecResult(null);
        }

    }
}
