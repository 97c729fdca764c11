package com.melsania.sdk.im.util;

import com.melsania.thanos.core.framework.logger.ThaLog;

/**
 * The IM's log: the app's ThaLog under the IM's tags.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        ThaLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        ThaLog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        ThaLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Exception e) {
        ThaLog.e(tag, msg, e);
    }
}
