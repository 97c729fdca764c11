// Stand-in for the closed UC WebView SDK: the public set-up task (the engine is not rebuilt; nothing in the app runs it).
package com.uc.webview.export.utility;

import com.uc.webview.export.internal.setup.UCSubSetupTask;

public class SetupTask extends UCSubSetupTask {
}
