package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class ExceptionCallback implements ValueCallback<SetupSession> {
    final SetupTask2 task; final ValueCallback exceptionCallback;
    ExceptionCallback(final SetupTask2 task2) {
        this.task = task2;
        this.exceptionCallback = task2.getCallback("downloadException");
    }

    @Override
    public final void onReceiveValue(final SetupSession setupSession) {
        // Without a "downloadException" listener nothing happens, not even copying the extra
        // exception onto the task.
        if (this.exceptionCallback != null) {
            // A null extra exception leaves whatever the task already holds untouched.
            if (setupSession.getExtraException() != null) {
                this.task.setExtraException(setupSession.getExtraException());
            }
            this.exceptionCallback.onReceiveValue(this.task);
        }
    }
}
