package com.alibaba.android.resourcelocator;

import android.util.Log;

/**
 * Default ILogger: writes to the Android log.
 */
public class Logger implements ILogger {
    @Override
    public void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void loge(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
