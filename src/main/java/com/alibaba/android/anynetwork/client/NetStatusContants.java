/*
 * Error codes, user-facing messages and status numbers shared by the client classes. Codes
 * beginning with FAIL_USER_ are produced locally, and ErrorInfoUtil shows the generic message for
 * some of them. Codes with the FAIL_SYS_ prefix count as MTOP platform errors. The
 * ERRORCODE_/ERRORINFO_ constants pair a code with its message.
 */
package com.alibaba.android.anynetwork.client;

public class NetStatusContants {
    /**
     * 设备ID为空
     */
    public static final String ERRCODE_DEVICEID_IS_NULL = "FAIL_USER_DEVICEID_IS_NULL_ERROR";
    public static final String ERRINFO_DEVICEID_IS_NULL = "设备ID为空";

    /**
     * 请求异常
     */
    public static final String ERRCODE_SENDR_EQUEST_EXCEPTION = "FAIL_USER_SEND_REQUEST_EXCEPTION";

    /**
     * 未登录
     */
    public static final String ERRCODE_NOT_LOGIN = "FAIL_USER_NOT_LOGIN_ERROR";
    public static final String ERRINFO_NOT_LOGIN = "未登录";

    /**
     * 登录失败
     */
    public static final String ERRCODE_LOGIN_FAIL = "FAIL_USER_LOGIN_ERROR";
    public static final String ERRINFO_LOGIN_FAIL = "登录失败";

    /**
     * 网络失败
     */
    public static final String ERRCODE_NET_ERROR = "FAIL_USER_NET_ERROR";

    /**
     * 网络失败超时
     */
    public static final String ERRCODE_NET_TIMEOUT = "FAIL_USER_NET_TIMEOUT";

    /**
     * 数据解析失败
     */
    public static final String ERRCODE_PARSE_ERROR = "FAIL_USER_PARSE_ERROR";
    /**
     * Paired with ERRCODE_PARSE_ERROR whenever parseData or AbsCallback cannot turn a body into a
     * result.
     */
    public static final String ERRINFO_PARSE_ERROR = "数据解析失败";
    public static final String ERRINFO_PARSE_DATA_IS_NULL = "解析数据为空";

    public static final int RESPONSE_DATA_OK = 1;
    public static final int RESPONSE_DATA_EMPTY = 1001;



    /**
     * MTOP 错误码前缀
     */
    public final static String ERRORCODE_MTOP_PREFIX = "FAIL_SYS_";

    /**
     * TTID错误
     */
    public static final String ERRORCODE_TTID_ERROR = "TTID_ERROR";

    public final static String ERRORCODE_ENTER_PARAMETER = "ERROR_ENTER_PARAMETER";

    /**
     * parseData uses this for a successful response that has no body and for base codes -2006,
     * -2012, -2014 and -2016.
     */
    public final static String ERRORCODE_INNER_SYSTEM = "ERROR_INNER_SYSTEM";

    public final static String ERRORCODE_INPUT_ARG = "INPUT_ARG";

    public final static String ERRORCODE_NO_SET_ERROR = "NO_SET_ERROR";

    /**
     * parseData uses this when the network call failed but the base layer still gave a message,
     * which becomes errInfo.
     */
    public final static String ERRORCODE_SYSTEM_ERROR = "SYSTEM_ERROR";

    public final static String ERRORINFO_TTID_ERROR = "TTID有问题";

    public final static String ERRORINFO_ENTER_PARAMETER = "入参为空或者错误";

    public final static String ERRORINFO_INNER_SYSTEM = "服务内部错误";

    public final static String ERRORINFO_INPUT_ARG = "未知错误";

    public final static String ERRORINFO_NO_SET_ERROR = "未设置";

    public final static String ERRORINFO_SYSTEM_ERROR = "系统错误";
}
