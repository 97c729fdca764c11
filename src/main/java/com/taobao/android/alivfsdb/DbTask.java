/*
 * Carries one statement from caller to worker. It is either plain SQL with optional bind
 * arguments, or ext text that an ISQLExtProcessor turns into SQL before execution. For ext text,
 * the processor also turns the execution result into an object afterwards. The two processExt
 * methods keep this ext path out of DBHandler and report failures as AliDBError values instead of
 * throwing.
 */
package com.taobao.android.alivfsdb;

import android.text.TextUtils;

public class DbTask {
    /**
     * 异步执行的回调接口
     */
    public IExecCallback execCallback;
    public IExecExtCallback execExtCallback;
    public String sql;
    public boolean isRead;//执行读操作还是写操作的标记
    public Object[] arguments;//sql语句的参数
    public double beginTime;
    public double endTime;
    //==============ext处理相关=================
    public String sqlExt;
    public String extType;//扩展类型
    public ISQLExtProcessor sqlExtProcessor;
    //==============ext处理相关=================

    //ATTACH and DETACH检测
    public boolean isAttachOrDetach;
    public static final String PREFIX_SQL_ATTACH = "ATTACH";
    public static final String PREFIX_SQL_DETACH = "DETACH";

    public DbTask(String sql, boolean isRead) {
        this(sql, isRead, null);
    }

    public DbTask(String sql, boolean isRead, Object[] arguments) {
        this.sql = sql;
        this.isRead = isRead;
        this.arguments = arguments;
    }

    /**
     * @param extType          扩展类型
     * @param sqlExt           扩展sql语句
     * @param sqlExtProcessor  扩展sql语句转化器
     * @param isRead:是否只读操作
     */
    public DbTask(String extType, String sqlExt, ISQLExtProcessor sqlExtProcessor, boolean isRead) {
        // sql stays null here until processExtSqlIfNeeded fills it from sqlExt.
        this.sqlExt = sqlExt;
        this.extType = extType;
        this.isRead = isRead;
        this.sqlExtProcessor = sqlExtProcessor;
    }

    /**
     * 设置执行结束时的回调接口
     */
    public void setExecCallBack(IExecCallback execCallback) {
        this.execCallback = execCallback;
    }

    public void setExecExtCallBack(IExecExtCallback execExtCallback) {
        this.execExtCallback = execExtCallback;
    }

    /**
     * 是否是一般的sql语句还是扩展Ext语句
     *
     * @return
     */
    public boolean isExt() {
        // A non-empty extType alone makes a task ext, whether or not a processor is set.
        return !TextUtils.isEmpty(extType);
    }

    /**
     * sqlext工具sql处理
     */
    public AliDBError processExtSqlIfNeeded() {
        // Plain tasks get null and are left untouched. For ext tasks, a missing processor or
        // sqlExt, or a processor exception, each give error -10; on success sql is overwritten
        // with the processor output.
        if (!TextUtils.isEmpty(extType)) {
            if (sqlExtProcessor != null && sqlExt != null) {
                try {
                    sql = sqlExtProcessor.getSQL(sqlExt);
                } catch (Exception e) {
                    AliDBError dbError = new AliDBError(-10, "sqlext process exception");
                    return dbError;

                }
            } else {
                AliDBError dbError = new AliDBError(-10, "sqlext process exception");
                return dbError;
            }
        }
        return null;
    }

    /**
     * sqlext不同工具的结果处理
     *
     * @param executeResult
     */
    public AliDBExecResult processExtResultIfNeeded(AliDBExecResult executeResult) {
        // A null result gives error -1. Whenever extType is non-empty, the result comes back as an
        // AliDBExecExtResult holding either the processor's object or the error. Plain tasks get
        // their result back as is.
        if (executeResult == null) {
            return new AliDBExecExtResult(new AliDBError(-1, "General error"));
        } else {
            if (!TextUtils.isEmpty(extType)) {
                if (executeResult.aliDBError == null) {
                    try {
                        Object extResult = sqlExtProcessor.processResult(executeResult);
                        return new AliDBExecExtResult(null, extResult);
                    } catch (Exception e) {
                        AliDBError dbError = new AliDBError(-10, "sqlext process exception");
                        return new AliDBExecExtResult(dbError);
                    }
                } else {
                    return new AliDBExecExtResult(executeResult.aliDBError);
                }
            } else {
                return executeResult;
            }
        }
    }
}
