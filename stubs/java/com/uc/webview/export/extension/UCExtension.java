// Stand-in for the closed UC WebView SDK: the UC-only part of a WebView.
package com.uc.webview.export.extension;

public class UCExtension {
    private final UCSettings mSettings = new UCSettings();

    public UCSettings getUCSettings() {
        return mSettings;
    }
}
