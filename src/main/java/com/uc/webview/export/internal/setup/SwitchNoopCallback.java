/*
 * Switch handler for SdCoreSetupTask that only logs, so a switch event on that task changes no
 * state and notifies no listener.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Log;

final class SwitchNoopCallback implements ValueCallback<SetupSession> {
    final SdCoreSetupTask task;
    SwitchNoopCallback(final SdCoreSetupTask task) {
        this.task = task;
    }

    @Override
    public final void onReceiveValue(final SetupSession setupSession) {
        Log.d(SdCoreSetupTask.TAG, "switch callback do nothing.");
    }
}
