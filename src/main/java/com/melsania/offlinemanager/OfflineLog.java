/*
 * Each method forwards to android.util.Log only when logging was enabled through the
 * three-argument OfflineManager.init. Logging is off by default, and calling any method creates
 * the singleton.
 */
package com.melsania.offlinemanager;

import android.util.Log;

public class OfflineLog {

    public static void d(String tag, String msg) {
        if (OfflineManager.getSingleton().isEnableLog()) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (OfflineManager.getSingleton().isEnableLog()) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (OfflineManager.getSingleton().isEnableLog()) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (OfflineManager.getSingleton().isEnableLog()) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Exception e) {
        if (OfflineManager.getSingleton().isEnableLog()) {
            Log.e(tag, msg, e);
        }
    }
}
