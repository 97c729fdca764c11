// Stand-in for the closed UC WebView SDK: start-up statistics. Statistics are not kept.
package com.uc.webview.export.internal.uc.startup;

public class StartupStats {
    public static void record(int key) {
    }

    public static void record(int key, Object value) {
    }
}
