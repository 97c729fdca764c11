package com.melsania.mofun.view.maintabbar;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Theme checks for the tab bar, which reads its selected colour from an AppCompat theme.
 */
public class ThemeUtils {

    private static final int[] APPCOMPAT_CHECK_ATTRS = {androidx.appcompat.R.attr.colorPrimary};

    /**
     * Throws IllegalArgumentException when the context's theme is not an AppCompat theme.
     */
    public static void checkAppCompatTheme(Context context) {
        TypedArray a = context.obtainStyledAttributes(APPCOMPAT_CHECK_ATTRS);
        final boolean failed = !a.hasValue(0);
        a.recycle();
        if (failed) {
            throw new IllegalArgumentException("You need to use a Theme.AppCompat theme (or descendant) with the design library.");
        }
    }
}
