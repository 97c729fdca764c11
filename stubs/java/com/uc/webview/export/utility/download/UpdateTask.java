// Stand-in for the closed UC WebView SDK: a core download. Nothing downloads a core on this host.
package com.uc.webview.export.utility.download;

import java.io.File;

public class UpdateTask {
    private String filePath;
    private int percent;
    private Throwable exception;

    public String getFilePath() {
        return filePath;
    }

    public int getPercent() {
        return percent;
    }

    public Throwable getException() {
        return exception;
    }

    public void delete() {
        if (filePath != null) {
            new File(filePath).delete();
        }
    }
}
