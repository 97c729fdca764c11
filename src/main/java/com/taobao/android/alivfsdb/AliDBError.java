package com.taobao.android.alivfsdb;

/**
 * An error code from AliDBErrorCode (or a SQLite result code) with its message.
 */
public class AliDBError {
    public int errorCode;
    public String errorMsg;

    public AliDBError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
