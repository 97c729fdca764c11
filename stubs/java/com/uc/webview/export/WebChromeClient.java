// Stand-in for the closed UC WebView SDK: the browser-chrome callbacks of a WebView (default: ignore them).
package com.uc.webview.export;

public class WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {
    }
}
