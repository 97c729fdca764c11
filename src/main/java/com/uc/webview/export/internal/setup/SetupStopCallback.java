/*
 * Stops the received setup handle only when UCSetupTask.getTotalLoadedUCM is non-empty by
 * StringUtils.isEmpty; otherwise the handle is left alone.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Log;
import com.uc.webview.export.internal.utility.StringUtils;

final class SetupStopCallback implements ValueCallback {
    final SetupSession session;

    SetupStopCallback(SetupSession session) {
        this.session = session;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value must be a SetupHandle, or the cast throws ClassCastException.
        SetupHandle handle = (SetupHandle) value;
        Log.d(SetupSession.TAG, "setup callback.");
        if (!StringUtils.isEmpty(UCSetupTask.getTotalLoadedUCM())) {
            handle.stop();
        }
    }
}
