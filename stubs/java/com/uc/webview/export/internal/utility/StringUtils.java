// Stand-in for the closed UC WebView SDK: helpers and network timeouts the set-up uses.
package com.uc.webview.export.internal.utility;

import android.content.Context;

import java.io.File;

public class StringUtils {
    public static int connTimeout = 5000;
    public static int readTimeout = 5000;
    public static boolean exactMod;

    /** Null, or an empty string. Callers pass strings and other values. */
    public static boolean isEmpty(Object value) {
        return value == null || (value instanceof CharSequence && ((CharSequence) value).length() == 0);
    }

    public static File getDir(Context context, String name) {
        return context.getDir(name, Context.MODE_PRIVATE);
    }
}
