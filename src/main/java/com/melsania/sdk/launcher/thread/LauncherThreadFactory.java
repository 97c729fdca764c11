/*
 * Creates threads named "launcher #N", where N comes from one counter shared by every factory
 * instance, so thread names stay distinct across all pools. A factory built as low-priority also
 * drops each thread to the minimum priority.
 */
package com.melsania.sdk.launcher.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class LauncherThreadFactory implements ThreadFactory {

    /**
     * Static, so all factories share it: the first thread made anywhere gets 1, then 2, 3 and so
     * on.
     */
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger(1);
    private boolean mLowPriority = false;

    public LauncherThreadFactory() {

    }

    public LauncherThreadFactory(boolean isLowPriority) {
        mLowPriority = isLowPriority;
    }

    @Override
    public Thread newThread(@NonNull Runnable runnable) {
        Thread thread = new Thread(runnable, "launcher #" + THREAD_COUNT.getAndIncrement());
        // Without the flag the thread keeps the priority a new Thread inherits from the thread
        // that creates it.
        if (mLowPriority) {
            thread.setPriority(Thread.MIN_PRIORITY);
        }
        return thread;
    }

}
