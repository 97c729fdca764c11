package com.taobao.android.cipherdb;

/**
 * An error code from CipherErrorCode with its message. errorMsg is not final: callers may reword it.
 */
public class CipherDBError {
    public int errorCode;
    public String errorMsg;

    public CipherDBError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
