// Stand-in for the closed UC WebView SDK: a tagged logger writing to android.util.Log.
package com.uc.webview.export.cyclone;

import android.util.Log;

public class UCLogger {
    private final String tag;

    private UCLogger(String tag) {
        this.tag = tag;
    }

    public static UCLogger create(String level, String tag) {
        return new UCLogger(tag);
    }

    public void print(String msg) {
        Log.d(tag, msg);
    }
}
