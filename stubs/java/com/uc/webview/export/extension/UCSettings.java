// Stand-in for the closed UC WebView SDK: settings only the UC core has. The system web view under the stand-in
// draws no fast scroller, so there is nothing to switch.
package com.uc.webview.export.extension;

public class UCSettings {
    public void setEnableFastScroller(boolean enable) {
    }
}
