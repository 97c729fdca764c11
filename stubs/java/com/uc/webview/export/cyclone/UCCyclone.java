// Stand-in for the closed UC WebView SDK: file helpers.
package com.uc.webview.export.cyclone;

import java.io.File;

public class UCCyclone {
    /** Deletes what is under dir (and dir itself unless keepDir), sparing keep and what is under it. */
    public static void recursiveDelete(File dir, boolean keepDir, File keep) {
        if (dir == null || dir.equals(keep)) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                recursiveDelete(child, false, keep);
            }
        }
        if (!keepDir) {
            dir.delete();
        }
    }
}
