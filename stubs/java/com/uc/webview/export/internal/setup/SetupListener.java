// Stand-in for the closed UC WebView SDK: told how a set-up ended (0 success, 3 failure, 4 cancelled).
package com.uc.webview.export.internal.setup;

public interface SetupListener {
    void onResult(int result, Throwable exception);
}
