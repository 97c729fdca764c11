// Stand-in for the closed UC WebView SDK: the engine's statistics. Statistics are not kept.
package com.uc.webview.export.internal.interfaces;

public interface IWaStat {
    class WaStat {
        public static void stat(String key) {
        }

        public static void stat(String category, String value, int flag) {
        }
    }
}
