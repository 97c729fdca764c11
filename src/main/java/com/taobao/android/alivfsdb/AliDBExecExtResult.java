package com.taobao.android.alivfsdb;

/**
 * Result of an sql-ext task: on success extResult holds what the ISQLExtProcessor made of the
 * plain result.
 */
public class AliDBExecExtResult extends AliDBExecResult {
    public Object extResult;

    public AliDBExecExtResult(AliDBError aliDBError) {
        super(aliDBError);
    }

    public AliDBExecExtResult(AliDBError aliDBError, Object extResult) {
        super(aliDBError);
        this.extResult = extResult;
    }
}
