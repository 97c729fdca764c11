/*
 * An async setup task for a given stage whose run does nothing.
 */
package com.uc.webview.export.internal.setup;

final class SetupNoOpTask extends UCAsyncTask {
    SetupNoOpTask(Integer stage) {
        super(stage);
    }

    @Override
    public final void run() {}
}
