/*
 * Copies each update task's percentage onto the session, then passes the session to the caller's
 * progress callback.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.utility.download.UpdateTask;

final class ProgressCallback2 implements ValueCallback {
    final SetupSession session;

    final ValueCallback progressCallback;

    ProgressCallback2(SetupSession session) {
        this.session = session;
        // Fetched once under updateProgress; when null, the percentage is still stored but nobody
        // is notified.
        this.progressCallback = session.getCallback("updateProgress");
    }

    @Override
    public final void onReceiveValue(Object value) {
        UpdateTask task = (UpdateTask) value;
        this.session.mPercent = task.getPercent();
        if (this.progressCallback != null) {
            this.progressCallback.onReceiveValue(this.session);
        }
    }
}
