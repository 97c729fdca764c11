package com.alibaba.android.anynetwork.core.common;

/**
 * Switches shared by the AnyNetwork classes.
 */
public class ANConstants {
    /**
     * Turns on the property type checks of the request and config bags.
     */
    public static boolean DEBUG = false;
}
