/*
 * Handles a session's core switch: when the session has a loaded core, it stores that core on the
 * task, runs onCoreSwitched, then notifies the task's "switch" callback with the task.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import com.uc.webview.export.internal.utility.Log;
import com.uc.webview.export.utility.SetupTask;

final class SwitchCallback implements ValueCallback<SetupSession> {
    final SetupTask2 task;
    SwitchCallback(final SetupTask2 task) {
        this.task = task;
    }

    @Override
    public final void onReceiveValue(final SetupSession setupSession) {
        Log.d("SdkSetupTask", "mSwitchCB " + setupSession);
        // A session with no loaded core is ignored, so neither the task nor the listener hears of
        // the switch.
        if (setupSession.getLoadedUCM() != null) {
            this.task.setLoadedCore(setupSession.getLoadedUCM());
            // The task is updated before its listener runs, so the listener sees the new core.
            this.task.onCoreSwitched();
            final ValueCallback<SetupTask> switchCallback = this.task.getCallback("switch");
            if (switchCallback != null) {
                switchCallback.onReceiveValue(this.task);
            }
        }
    }
}
