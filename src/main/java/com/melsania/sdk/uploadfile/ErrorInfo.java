package com.melsania.sdk.uploadfile;

/**
 * Why an upload failed: 1002 token refused, 50003 token request not sent, 1003 client error,
 * 1004 OSS error.
 */
public class ErrorInfo {
    private String errorCode;
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
