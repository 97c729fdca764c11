/*
 * Returns a formatted display string for a message timestamp by passing it unchanged to another
 * TimeUtils class's formatTime.
 */
package com.melsania.sdk.im.util;

public class TimeUtils {

    public static String getMsgFormatTime(long timeStamp) {
        return com.melsania.thanos.utils.TimeUtils.formatTime(timeStamp);
    }
}
