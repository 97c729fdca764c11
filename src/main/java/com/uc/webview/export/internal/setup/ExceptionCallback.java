/*
 * Relays a session's report to the task's "downloadException" callback, copying any extra
 * exception onto the task first so the listener receives the task with it attached.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class ExceptionCallback implements ValueCallback<SetupSession> {
    final SetupTask2 task; final ValueCallback exceptionCallback;
    ExceptionCallback(final SetupTask2 task) {
        this.task = task;
        // Looked up once at construction, so a callback registered on the task later is not seen.
        this.exceptionCallback = task.getCallback("downloadException");
    }

    @Override
    public final void onReceiveValue(final SetupSession setupSession) {
        if (this.exceptionCallback != null) {
            if (setupSession.getExtraException() != null) {
                this.task.setExtraException(setupSession.getExtraException());
            }
            this.exceptionCallback.onReceiveValue(this.task);
        }
    }
}
