/*
 * Runnable that calls CoreSetupUtil.init with the context it was built with, on whichever thread
 * runs it.
 */
package com.uc.webview.export.internal.setup;

import android.content.Context;

final class InitRunnable implements Runnable {
    final Context context;
    InitRunnable(final Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        CoreSetupUtil.init(this.context);
    }
}
