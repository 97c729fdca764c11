/*
 * Reports success to a setup listener: the received value is ignored, and the listener always gets
 * result code 0 with no exception.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class SuccessCallback implements ValueCallback {
    final SetupSession session;
    final SetupListener listener;

    SuccessCallback(SetupSession session, SetupListener listener) {
        this.session = session;
        this.listener = listener;
    }

    @Override
    public final void onReceiveValue(Object value) {
        listener.onResult(0, null);
    }
}
