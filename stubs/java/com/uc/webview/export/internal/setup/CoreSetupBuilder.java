// Stand-in for the closed UC WebView SDK: builds the session that sets up a core from the given files.
package com.uc.webview.export.internal.setup;

public class CoreSetupBuilder extends SetupSession {
}
