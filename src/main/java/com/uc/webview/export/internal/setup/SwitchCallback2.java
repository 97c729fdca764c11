/*
 * Forwards a setup handle to the caller's switch callback, logging each call; the callback is
 * looked up once under the key switch.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Log;

final class SwitchCallback2 implements ValueCallback {
    final SetupSession session;

    final ValueCallback switchCallback;

    SwitchCallback2(SetupSession session) {
        this.session = session;
        switchCallback = session.getCallback("switch");
    }

    @Override
    public final void onReceiveValue(Object value) {
        SetupHandle handle = (SetupHandle) value;
        Log.d(SetupSession.TAG, "switch callback.");
        // When that lookup returned null, the handle is only logged.
        if (switchCallback != null) {
            switchCallback.onReceiveValue(handle);
        }
    }
}
