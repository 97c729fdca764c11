/*
 * Handles a failed update task: it logs, runs a session step while holding the session's monitor,
 * deletes the task, then reports result code 3 to the listener.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Log;
import com.uc.webview.export.utility.download.UpdateTask;

final class FailureCallback implements ValueCallback {
    final SetupSession session;
    final SetupListener listener;

    FailureCallback(SetupSession session, SetupListener listener) {
        this.session = session;
        this.listener = listener;
    }

    @Override
    public final void onReceiveValue(Object value) {
        UpdateTask task = (UpdateTask) value;
        Log.d(SetupSession.TAG, "failed");
        synchronized (session) {
            // Synchronizing on the session itself means this step cannot interleave with other
            // code that locks the same session object.
            SetupSession.access$5100(session);
        }
        task.delete();
        // The exception is read after delete, so the listener gets whatever the task still holds
        // once deleted.
        listener.onResult(3, task.getException());
    }
}
