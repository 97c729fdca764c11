package com.alibaba.android.resourcelocator;

/**
 * Error log used while reading and building the locator config.
 */
public interface ILogger {
    void loge(String tag, String msg);

    void loge(String tag, String msg, Throwable e);
}
