// Stand-in for the closed UC WebView SDK: "success" of the SD-card core set-up; logs it.
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Log;

final class SdCoreSuccessCallback implements ValueCallback<SetupSession> {
    final SdCoreSetupTask task;

    SdCoreSuccessCallback(SdCoreSetupTask task) {
        this.task = task;
    }

    @Override
    public final void onReceiveValue(SetupSession setupSession) {
        Log.d(SdCoreSetupTask.TAG, "success callback.");
    }
}
