/*
 * Stand-in for the closed dispatch-queue library: a queue on the main looper.
 */
package com.taobao.android.dispatchqueue;

import android.os.Handler;
import android.os.Looper;

public class DispatchQueue {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void async(Runnable runnable) {
        mHandler.post(runnable);
    }
}
