/*
 * Converts ext text into SQL, then converts its execution result.
 */
package com.taobao.android.alivfsdb;

public interface ISQLExtProcessor {
    String getSQL(String sqlExt);

    Object processResult(AliDBExecResult executeResult);
}
