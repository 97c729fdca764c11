/*
 * Stand-in for the UMeng share SDK's log: writes to logcat under the tag "UMShare".
 */
package com.umeng.socialize.utils;

import android.util.Log;

public class SLog {
    private static final String TAG = "UMShare";

    public static void I(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
