/*
 * Stand-in for the closed dispatch-queue library: its main queue posts to the main looper.
 */
package com.taobao.android.dispatchqueue;

public class DispatchUtil {
    private static final DispatchQueue sMainQueue = new DispatchQueue();

    public static DispatchQueue getMainQueue() {
        return sMainQueue;
    }
}
