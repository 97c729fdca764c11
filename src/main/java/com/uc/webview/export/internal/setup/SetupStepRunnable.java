/*
 * Runnable that makes one CoreSetupHelper.runSetupStep call each time it runs.
 */
package com.uc.webview.export.internal.setup;

final class SetupStepRunnable implements Runnable {
    SetupStepRunnable() {}

    @Override
    public final void run() {
        CoreSetupHelper.runSetupStep();
    }
}
