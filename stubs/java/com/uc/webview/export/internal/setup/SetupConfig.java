// Stand-in for the closed UC WebView SDK: a set-up's settings.
package com.uc.webview.export.internal.setup;

import java.io.File;

public class SetupConfig {
    private File updateDir;

    public File getUpdateDir() {
        return updateDir;
    }
}
