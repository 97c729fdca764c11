// Stand-in for the closed UC WebView SDK: base of the set-up tasks that run as a session of their own.
package com.uc.webview.export.internal.setup;

public class BaseSetupTask extends SetupSession {
    /** The engine's crash guard is not rebuilt: there is no flag to reset. */
    protected void resetCrashFlag() {
    }
}
