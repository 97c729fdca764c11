/*
 * Copies a session's percent onto the task, then notifies the task's "updateProgress" callback, if
 * any, passing the task.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class ProgressCallback implements ValueCallback<SetupSession> {
    final SetupTask2 task; final ValueCallback progressCallback;
    ProgressCallback(final SetupTask2 task) {
        this.task = task;
        this.progressCallback = task.getCallback("updateProgress");
    }

    @Override
    public final void onReceiveValue(final SetupSession setupSession) {
        // Stored even when no listener exists, so the task's percent stays current.
        this.task.mPercent = setupSession.getPercent();
        if (this.progressCallback != null) this.progressCallback.onReceiveValue(this.task);
    }
}
