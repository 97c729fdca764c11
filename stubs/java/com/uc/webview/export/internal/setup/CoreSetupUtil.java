// Stand-in for the closed UC WebView SDK: the engine's set-up utilities. The engine is not rebuilt: there is nothing to
// initialise.
package com.uc.webview.export.internal.setup;

import android.content.Context;

public class CoreSetupUtil {
    public static void init(Context context) {
    }
}
