/*
 * On a session's "setup" event, logs it, records the csc_ddstp stat and stops that session.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.interfaces.IWaStat;
import com.uc.webview.export.internal.utility.Log;

final class SetupLogCallback implements ValueCallback<SetupSession> {
    final SdCoreSetupTask task;
    SetupLogCallback(final SdCoreSetupTask task) {
        this.task = task;
    }

    @Override
    public final void onReceiveValue(final SetupSession setupSession) {
        Log.d(SdCoreSetupTask.TAG, "setup callback.");
        IWaStat.WaStat.stat("csc_ddstp");
        // SdCoreSetupTask registers this on its own session, so that task's setup event stops the
        // session.
        setupSession.stop();
    }
}
