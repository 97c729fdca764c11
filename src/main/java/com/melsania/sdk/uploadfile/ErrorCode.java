/*
 * Builds error strings in single-quoted JSON-like syntax, e.g. getErrorMsg("1002", "x", 500) gives
 * {'error':{'type':'1002','description':'x','code':500}}.
 */
package com.melsania.sdk.uploadfile;

public class ErrorCode {
    public static final String ERROR_1002 = "Service exception occured";
    public static final String ERROR_50003 = "Local network exception";

    public static String getErrorMsg(String errorCode, String errorMsg, int httpCode) {
        return "{'error':{'type':'" + errorCode + "','description':'" + errorMsg + "','code':" + httpCode + "}}";
    }
}
