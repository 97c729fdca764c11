/*
 * Chooses the message to show for a failed call. Platform errors, meaning an empty code or one
 * starting with the MTOP prefix, and the local parse, device-id and send-exception codes all map
 * to the generic system message. Any other code shows the response's own errInfo.
 */
package com.alibaba.android.anynetwork.client;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class ErrorInfoUtil {

    public static final String SYS_ERROR_INFO = "服务暂不可用，请稍后再试";
    public static final String ERROR_INFO_NET_FAIL = "网络不通，请检查网络设置，稍后再试";
    public static final String ERROR_INFO_UPTOREFRESH_EMPTY = "已无更多数据";

    private static Set<String> sLocalErrorCodeMap;

    static {
        sLocalErrorCodeMap = new HashSet<>();
        sLocalErrorCodeMap.add(NetStatusContants.ERRCODE_PARSE_ERROR);
        sLocalErrorCodeMap.add(NetStatusContants.ERRCODE_DEVICEID_IS_NULL);
        sLocalErrorCodeMap.add(NetStatusContants.ERRCODE_SENDR_EQUEST_EXCEPTION);
    }

    public static String getApiErrorInfo(ApiResponse errData) {
        // Example: "FAIL_SYS_SESSION_EXPIRED" and "" both give SYS_ERROR_INFO, while
        // "ERROR_INNER_SYSTEM" returns the response's errInfo unchanged.
        if (isMtopV4Error(errData.errCode) || sLocalErrorCodeMap.contains(errData.errCode)) {
            return SYS_ERROR_INFO;
        }
        return errData.errInfo;
    }

    private static boolean isMtopV4Error(String errCode){
        if(TextUtils.isEmpty(errCode)){
            return true;
        }
        return errCode.startsWith(NetStatusContants.ERRORCODE_MTOP_PREFIX);
    }

    public static String getNetErrorInfo() {
        return ERROR_INFO_NET_FAIL;
    }

    public static String getUpToRefreshEmpty() {
        return ERROR_INFO_UPTOREFRESH_EMPTY;
    }
}
