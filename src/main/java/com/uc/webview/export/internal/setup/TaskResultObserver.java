/*
 * Observes task results for a UCSetupTask: every value is logged, but only UCSetupException values
 * are stored on the task through setException; other values are ignored.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Log;

final class TaskResultObserver implements ValueCallback<Object> {
    final UCSetupTask task;

    TaskResultObserver(UCSetupTask task) {
        this.task = task;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Log.d("UCSetupTask", "task observer: " + value);
        if (value instanceof UCSetupException) {
            task.setException((UCSetupException) value);
        }
    }
}
