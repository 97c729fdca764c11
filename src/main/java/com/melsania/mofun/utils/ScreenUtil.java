/*
 * Reads pixel sizes from the window manager's default display. getMetrics gives the area available
 * to apps, and getRealMetrics gives the whole display. Their difference is used as the navigation
 * bar height.
 */
package com.melsania.mofun.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtil {

    public static int getScreenWidthPixels(Activity activity) {
        return metrics(activity, false).widthPixels;
    }

    public static int getScreenHeightPixels(Activity activity) {
        return metrics(activity, false).heightPixels;
    }

    /**
     * Height of the navigation bar: the real display height less the height given to apps.
     */
    public static int getVirtualBarHeight(Context context) {
        // For example, a real height of 2340 and an app height of 2214 give 126. A negative result
        // is clamped to 0.
        return Math.max(0, metrics(context, true).heightPixels - metrics(context, false).heightPixels);
    }

    /**
     * Each call fills a fresh DisplayMetrics, so callers never share one.
     */
    private static DisplayMetrics metrics(Context context, boolean real) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        if (real) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        return dm;
    }
}
