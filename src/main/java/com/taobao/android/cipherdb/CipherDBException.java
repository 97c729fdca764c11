package com.taobao.android.cipherdb;

/**
 * Thrown by the native side. Unchecked, because CipherDB and CipherResultSet call throwing bridge
 * methods without declaring it.
 */
public class CipherDBException extends RuntimeException {
    private final int errorCode;

    public CipherDBException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
