/*
 * Bridges a finished download into the setup session: the task's file path is stored on the
 * session, then the session is handed to a registered callback.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.utility.download.UpdateTask;

final class DownloadFileCallback implements ValueCallback {
    final SetupSession session;

    final ValueCallback downloadCallback;

    DownloadFileCallback(SetupSession session) {
        this.session = session;
        // Looked up once under the key downloadFileDelete; when null, onReceiveValue only records
        // the path.
        this.downloadCallback = session.getCallback("downloadFileDelete");
    }

    @Override
    public final void onReceiveValue(Object value) {
        UpdateTask task = (UpdateTask) value;
        this.session.filePath = task.getFilePath();
        if (this.downloadCallback != null) {
            this.downloadCallback.onReceiveValue(this.session);
        }
    }
}
