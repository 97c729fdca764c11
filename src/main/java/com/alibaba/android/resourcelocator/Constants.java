/*
 * Holds the log tag shared by the library's error logging.
 */
package com.alibaba.android.resourcelocator;

public class Constants {
    /**
     * Log 打印的TAG
     */
    public static final String LOG_TAG = "ResourceLocator";
}
