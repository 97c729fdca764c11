/*
 * Pairs the error object of one statement with an optional result set; the one-argument
 * constructor leaves aliResultSet null.
 */
package com.taobao.android.alivfsdb;

/**
 * Execution result
 */
public class AliDBExecResult {

    public AliResultSet aliResultSet;
    public AliDBError aliDBError;

    public AliDBExecResult(AliDBError aliDBError) {
        this.aliDBError = aliDBError;
    }

    public AliDBExecResult(AliDBError aliDBError, AliResultSet aliResultSet) {
        this.aliDBError = aliDBError;
        this.aliResultSet = aliResultSet;
    }
}
