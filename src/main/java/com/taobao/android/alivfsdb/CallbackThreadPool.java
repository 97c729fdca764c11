/*
 * Provides one lazily created, process-wide executor of five threads for running callbacks.
 */
package com.taobao.android.alivfsdb;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CallbackThreadPool {
    private static volatile CallbackThreadPool callbackThreadPool = null;
    private ThreadPoolExecutor threadPool;
    private int callbackThreadPoolsize = 5;

    public CallbackThreadPool() {
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // five threads and extra tasks wait in order instead of being rejected.
        threadPool = new ThreadPoolExecutor(callbackThreadPoolsize, callbackThreadPoolsize, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static CallbackThreadPool getInstance() {
        // Double-checked locking; volatile on the field makes the fully built instance visible to
        // threads that skip the lock.
        if (callbackThreadPool == null) {
            synchronized (CallbackThreadPool.class) {
                if (callbackThreadPool == null) {
                    callbackThreadPool = new CallbackThreadPool();
                }
            }
        }
        return callbackThreadPool;
    }

    public ThreadPoolExecutor getExecutor() {
        return threadPool;
    }

}
