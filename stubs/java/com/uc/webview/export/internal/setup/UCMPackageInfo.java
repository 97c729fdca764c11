// Stand-in for the closed UC WebView SDK: where a UC core's files are.
package com.uc.webview.export.internal.setup;

public class UCMPackageInfo {
    public String dataDir;
}
