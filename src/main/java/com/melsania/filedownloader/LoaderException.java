/*
 * Checked exception for the file downloader that carries an integer error code next to its message
 * or cause; the code stays -1 unless a constructor sets it, and getErrorCode returns it.
 */
package com.melsania.filedownloader;

/***
 * Custom Exception
 */
class LoaderException extends Exception {

    private int errorCode = -1;

    public LoaderException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public LoaderException(int errorCode, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
    }

    public LoaderException(int code, Throwable throwable) {
        super(throwable);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
