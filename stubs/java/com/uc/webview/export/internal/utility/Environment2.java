// Stand-in for the closed UC WebView SDK: the engine's environment. The engine is not rebuilt: nothing to prepare.
package com.uc.webview.export.internal.utility;

public class Environment2 {
    public static void prepare() {
    }
}
