package com.melsania.sdk.im.model;

/**
 * ACCS error codes of a send; 200 is success.
 */
public enum ErrorInfo {
    OK(200);

    private final int errCode;

    ErrorInfo(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
