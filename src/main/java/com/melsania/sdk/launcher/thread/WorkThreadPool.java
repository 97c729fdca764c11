/*
 * Runs tasks on one static pool shared by every caller in the process and counts a latch down
 * after each task's start returns, so a caller can wait on a batch of tasks run side by side. The
 * pool is built once in the static initializer, and all its idle threads, core ones included, exit
 * after five seconds.
 */
package com.melsania.sdk.launcher.thread;

import android.app.Application;

import com.melsania.sdk.launcher.task.TaskWrapper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkThreadPool {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps one less than the processor count into 2..4: 8 CPUs give min(7, 4) = 4, while 2 CPUs
     * give min(1, 4) = 1, which is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * For example, 4 CPUs give 4 * 2 + 1 = 9.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 5;

    /**
     * Unbounded, so posting never blocks and never rejects a task for lack of room.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<>();


    private static final Executor sThreadPoolExecutor;


    static {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                sPoolWorkQueue,
                new LauncherThreadFactory());
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        sThreadPoolExecutor = threadPoolExecutor;
    }

    public static void post(final CountDownLatch counter, final Application application,
            final TaskWrapper taskWrapper) {
        sThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                taskWrapper.start(application);
                // Runs only after start returns, so a waiter on the latch sees the task's work
                // finished.
                counter.countDown();
            }
        });
    }

}
