package com.taobao.android.cipherdb;

/**
 * Either an error or a result set that the caller must close.
 */
public class CipherDBQueryResult {
    public CipherDBError cipherDBError;
    public CipherResultSet cipherResultSet;

    public CipherDBQueryResult(CipherDBError cipherDBError, CipherResultSet cipherResultSet) {
        this.cipherDBError = cipherDBError;
        this.cipherResultSet = cipherResultSet;
    }
}
