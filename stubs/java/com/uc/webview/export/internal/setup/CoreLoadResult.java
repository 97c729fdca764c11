// Stand-in for the closed UC WebView SDK: a session that has loaded a core, with what it found.
package com.uc.webview.export.internal.setup;

public class CoreLoadResult extends SetupSession {
    public UCMRunningInfo coreInfo;
}
