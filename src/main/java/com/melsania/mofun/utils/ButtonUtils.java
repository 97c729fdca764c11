package com.melsania.mofun.utils;

import android.os.SystemClock;

/**
 * Guards buttons against repeat taps: a second tap on the same button within the window is a
 * double click.
 */
public class ButtonUtils {

    static final long DIFF = 1000;
    private static long lastClickTime;
    private static int lastButtonId = -1;

    public static synchronized boolean isFastDoubleClick(int buttonId) {
        long time = SystemClock.uptimeMillis();
        if (lastButtonId == buttonId && lastClickTime > 0 && time - lastClickTime < DIFF) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
