// Stand-in for the closed UC WebView SDK: its logger, writing to android.util.Log.
package com.uc.webview.export.internal.utility;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
