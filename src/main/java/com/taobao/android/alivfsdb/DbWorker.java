/*
 * Runs one DbTask on one borrowed DBHandler: ext preprocessing, execution, ext result processing,
 * logging, then delivery on the callback thread pool. The IWorkListener hears that the handler is
 * done at once for writes and failures. For a successful read it hears only when the caller closes
 * the result set, so the handler is not reused while that set is open.
 */
package com.taobao.android.alivfsdb;

import java.util.HashMap;
import java.util.Map;

/**
 * 执行数据库任务的Runnable
 *
 */
public class DbWorker implements Runnable {
    /**
     * task封装了sql操作的回调接口、sql语句,Object[] arguments,扩展sql相关信息等
     */
    private DbTask dbTask;
    private DBHandler dbHandler;

    public interface IWorkListener {
        /**
         * 数据库任务执行完毕时的回调
         * @param task
         * @param dbHandler
         */
        public void onWorkDone(DbTask task, DBHandler dbHandler);
    }

    /**
     * May be null; each notification checks it first.
     */
    private IWorkListener workListener;

    public DbWorker(DbTask task, DBHandler dbHandler, IWorkListener workListener) {
        this.dbTask = task;
        this.dbHandler = dbHandler;
        this.workListener = workListener;
    }

    @Override
    public void run() {
        AliDBExecResult result = null;

        try {
            //====================sqlext处理========================
            result = dbHandler.excutePreExt(dbTask);//==>processExtSqlIfNeeded
            //===============sqlext处理结束===============

            if (result.aliDBError == null) {
                result = dbHandler.executeSql(dbTask);
                dbTask.endTime = AliDBLogger.getTime();
                // A successful query notifies later, from the close listener, while a successful
                // update notifies in the finally block.
                if (result.aliDBError == null && dbTask.isRead) {//结果集关闭时再通知workListener
                    result.aliResultSet.setOnCloseListener(new IResultSetCloseListener() {
                        @Override
                        public void onResultSetClose() {
                            if (workListener != null) {
                                workListener.onWorkDone(dbTask, dbHandler);
                            }
                        }
                            });

                    // Successful ext reads are post-processed here, because the finally branch
                    // handles only failures and writes.
                    if (dbTask.isExt()) {
                        result = dbHandler.excutePostExt(dbTask, result);
                    }
                }
            }
        } catch (final Exception e) {
            // The exception's hashCode becomes the error code, so the code differs between
            // exception instances rather than naming a kind of error.
            result = new AliDBExecResult(new AliDBError(e.hashCode(), e.getMessage()));
        } finally {
            //如果执行有错或者不是读操作的话立即通知workListener
            if (result.aliDBError != null || !dbTask.isRead) {
                if (workListener != null) {
                    workListener.onWorkDone(dbTask, dbHandler);
                }
                if (dbTask.isExt()) {
                    result = dbHandler.excutePostExt(dbTask, result);
                }
            }
            //针对于ext部分的结果集的处理
            if (dbTask.isExt() && result.aliDBError != null) {
                result = new AliDBExecExtResult(result.aliDBError);
            }
            //记录数据库操作信息
            logInfo(dbTask, result);
            //在回调线程池中运行回调函数
            final AliDBExecResult finalResult = result;
            // Callbacks run on the shared callback pool, not this worker thread. An ext task with
            // an ext callback gets the ext result; otherwise the plain callback, if set, receives
            // it.
            CallbackThreadPool.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (dbTask.isExt() && dbTask.execExtCallback != null) {
                        dbTask.execExtCallback.onExecDone((AliDBExecExtResult) finalResult);
                    } else {
                        if (dbTask.execCallback != null) {
                            dbTask.execCallback.onExecDone(finalResult);
                        }
                    }
                }
            });
        }
    }

    /**
     * 记录数据库操作日志
     *
     * @param task   数据库操作
     * @param result 数据库操作结果
     */
    private void logInfo(DbTask task, AliDBExecResult result) {
        // Plain and ext tasks log under separate event names, with ext events tagged by extType.
        // Cost is endTime, set after execution, minus the beginTime stored on the task.
        if (!task.isExt()) {//非sqlext方式的一般sql的记录
            if (result.aliDBError != null) {
                if (!task.isRead) {
                    AliDBLogger.logFail("SQLUpdate", result.aliDBError, null);
                } else {
                    AliDBLogger.logFail("SQLQuery", result.aliDBError, null);
                }
                AliDBLogger.logFail("SQLOperation", result.aliDBError, null);
            } else {
                double costTime = task.endTime - task.beginTime;
                Map<String, Double> stateValues = new HashMap<String, Double>();
                stateValues.put("SQLCost", costTime);
                Map<String, String> stateArgs = new HashMap<String, String>();
                stateArgs.put("Type", "SQL");
                if (!task.isRead) {
                    stateArgs.put("Operation", "Update");
                    AliDBLogger.logStat("AliVfsDBStat", stateArgs, stateValues);
                    AliDBLogger.logSuccess("SQLUpdate", null);
                } else {
                    stateArgs.put("Operation", "Query");
                    AliDBLogger.logStat("AliVfsDBStat", stateArgs, stateValues);
                    AliDBLogger.logSuccess("SQLQuery", null);
                }

                AliDBLogger.logSuccess("SQLOperation", null);
            }
        } else {
            if (result.aliDBError != null) {
                if (!task.isRead) {
                    AliDBLogger.logFail("SQLExtUpdate", result.aliDBError, task.extType);
                } else {
                    AliDBLogger.logFail("SQLExtQuery", result.aliDBError, task.extType);
                }
                AliDBLogger.logFail("SQLExtOperation", result.aliDBError, task.extType);
            } else {
                double costTime = task.endTime - task.beginTime;
                Map<String, Double> stateValues = new HashMap<String, Double>();
                stateValues.put("SQLCost", costTime);
                Map<String, String> stateArgs = new HashMap<String, String>();
                stateArgs.put("Type", task.extType);
                if (!task.isRead) {
                    stateArgs.put("Operation", "Update");
                    AliDBLogger.logStat("AliVfsDBStat", stateArgs, stateValues);
                    AliDBLogger.logSuccess("SQLExtUpdate", null);
                } else {
                    stateArgs.put("Operation", "Query");
                    AliDBLogger.logStat("AliVfsDBStat", stateArgs, stateValues);
                    AliDBLogger.logSuccess("SQLExtQuery", null);
                }
                AliDBLogger.logSuccess("SQLExtOperation", null);
            }
        }
    }
}
