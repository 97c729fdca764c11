// Stand-in for the closed UC WebView SDK: "exception" of the SD-card core set-up; logs the session's exception.
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Log;

final class SdCoreExceptionCallback implements ValueCallback<SetupSession> {
    final SdCoreSetupTask task;

    SdCoreExceptionCallback(SdCoreSetupTask task) {
        this.task = task;
    }

    @Override
    public final void onReceiveValue(SetupSession setupSession) {
        Log.d(SdCoreSetupTask.TAG, "exception callback: " + setupSession.getExtraException());
    }
}
