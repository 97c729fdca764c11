package com.melsania.mofun.utils;

/**
 * Count formatting for like and comment numbers.
 */
public class FormatUtil {

    /**
     * Counts under 10000 stay as they are; from 10000 on they are shown in units of ten thousand
     * with one decimal, rounded down and without a trailing ".0": 12345 gives "1.2w", 20000 "2w".
     */
    public static String countFormat4W(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        int tenths = count / 1000;
        return tenths % 10 == 0 ? (tenths / 10) + "w" : (tenths / 10) + "." + (tenths % 10) + "w";
    }
}
