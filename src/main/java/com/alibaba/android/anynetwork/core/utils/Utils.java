package com.alibaba.android.anynetwork.core.utils;

/**
 * Reads typed values out of the property bags; a null or mistyped value gives the default.
 */
public class Utils {

    public static boolean getBoolean(Object value, boolean defaultValue) {
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static int getInt(Object value, int defaultValue) {
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static long getLong(Object value, long defaultValue) {
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }
}
