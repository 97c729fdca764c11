// Stand-in for the closed UC WebView SDK: the public set-up task as the setup callbacks see it.
package com.uc.webview.export.internal.setup;

import com.uc.webview.export.utility.SetupTask;

public class SetupTask2 extends SetupTask {
    private Throwable extraException;
    private UCMRunningInfo loadedCore;

    public void setExtraException(Throwable extraException) {
        this.extraException = extraException;
    }

    public void setLoadedCore(UCMRunningInfo loadedCore) {
        this.loadedCore = loadedCore;
    }

    /** The engine's switch handling is not rebuilt. */
    public void onCoreSwitched() {
    }
}
