/*
 * Records a "core_sust" stat for a stage; stage 3 yields the key "st_3:1" with value 0.
 */
package com.uc.webview.export.internal.setup;

import com.uc.webview.export.internal.interfaces.IWaStat;

final class SustainStatRunnable implements Runnable {
    private final int stage;
    SustainStatRunnable(final int stage) {
        this.stage = stage;
    }

    @Override
    public final void run() {
        IWaStat.WaStat.stat("core_sust", "st_" + stage + ":1", 0);
    }
}
