/*
 * Applies a loaded core when a setup session reports, using the task's application context, the
 * stored name and the session's core info.
 */
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

final class CoreApplyCallback implements ValueCallback<SetupSession> {
    final SetupTask2 task; final String name;
    CoreApplyCallback(final SetupTask2 task, final String name) {
        this.task = task;
        this.name = name;
    }

    @Override
    public final void onReceiveValue(final SetupSession setupSession) {
        try {
            new CoreLoader();
            // A session that is not a CoreLoadResult throws here; that and any load failure are
            // only printed.
            CoreLoader.applyCore(this.task.getContext().getApplicationContext(), this.name, ((CoreLoadResult)setupSession).coreInfo);
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }
}
