package com.taobao.android.alivfsdb;

/**
 * Thrown when the database cannot be opened or its connections cannot be closed.
 */
public class AliDBException extends Exception {
    public int errorCode;

    public AliDBException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
