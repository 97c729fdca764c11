/*
 * Stand-in for the closed SecurityGuard SDK: a refused or failed security call, with its code.
 */
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    private final int mErrorCode;

    public SecException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
