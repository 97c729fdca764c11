// Stand-in for the closed UC WebView SDK: what a running set-up hands its callbacks.
package com.uc.webview.export.internal.setup;

public interface SetupHandle {
    void stop();
}
