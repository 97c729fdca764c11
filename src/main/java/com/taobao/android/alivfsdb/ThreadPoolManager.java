package com.taobao.android.alivfsdb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide pool that runs the DbWorkers. ConcurrenceController never hands out more tasks
 * than there are connections, so a cached pool stays that small.
 */
public class ThreadPoolManager {
    private static volatile ThreadPoolManager threadPoolManager = null;
    private ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPoolManager getInstance() {
        if (threadPoolManager == null) {
            synchronized (ThreadPoolManager.class) {
                if (threadPoolManager == null) {
                    threadPoolManager = new ThreadPoolManager();
                }
            }
        }
        return threadPoolManager;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
