// Stand-in for the closed UC WebView SDK: the engine's task base. The engine is not rebuilt: a task keeps its stage and
// runs nothing of its own.
package com.uc.webview.export.internal.setup;

public class UCAsyncTask implements Runnable {
    protected final Integer stage;

    public UCAsyncTask(Integer stage) {
        this.stage = stage;
    }

    @Override
    public void run() {
    }
}
