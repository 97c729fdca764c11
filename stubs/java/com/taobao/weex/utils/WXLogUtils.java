// Stand-in for the closed Weex SDK: the engine's log (debug lines only while WXEnvironment's debug log is on).
package com.taobao.weex.utils;

import android.util.Log;

import com.taobao.weex.WXEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;

public class WXLogUtils {
    private static final String TAG = "weex";

    public static void d(String tag, String msg) {
        if (WXEnvironment.isOpenDebugLog()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, getStackTrace(e));
    }

    public static String getStackTrace(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter out = new StringWriter();
        e.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
