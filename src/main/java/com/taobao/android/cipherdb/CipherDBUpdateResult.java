package com.taobao.android.cipherdb;

/**
 * The error is null on success.
 */
public class CipherDBUpdateResult {
    public CipherDBError cipherDBError;

    public CipherDBUpdateResult(CipherDBError cipherDBError) {
        this.cipherDBError = cipherDBError;
    }
}
