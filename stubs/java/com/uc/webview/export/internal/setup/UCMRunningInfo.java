// Stand-in for the closed UC WebView SDK: a loaded UC core.
package com.uc.webview.export.internal.setup;

public class UCMRunningInfo {
    public UCMPackageInfo ucmPackageInfo;
}
