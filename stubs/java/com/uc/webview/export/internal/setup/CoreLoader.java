// Stand-in for the closed UC WebView SDK: applies a loaded core. There is no UC core on this host, so nothing is applied.
package com.uc.webview.export.internal.setup;

import android.content.Context;

public class CoreLoader {
    public static void applyCore(Context context, String name, UCMRunningInfo coreInfo) {
    }
}
