// Stand-in for the closed UC WebView SDK: the engine's next set-up step. The engine is not rebuilt: there is no step.
package com.uc.webview.export.internal.setup;

public class CoreSetupHelper {
    public static void runSetupStep() {
    }
}
