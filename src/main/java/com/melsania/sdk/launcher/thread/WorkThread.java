/*
 * Runs tasks one at a time on a single worker thread that exits after five idle seconds and is
 * created again on the next submission. Tasks wait in an unbounded FIFO queue, so they start in
 * submission order and submitting never blocks. Each task is started with the Application given to
 * the constructor. The latch variant counts down after the task returns or throws an Exception, so
 * a thread awaiting the latch is released either way.
 */
package com.melsania.sdk.launcher.thread;

import android.app.Application;

import com.melsania.sdk.launcher.task.TaskWrapper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkThread {

    private Executor mExecutor;
    private Application mApplication;
    private static final int KEEP_ALIVE_SECONDS = 5;
    private static final int CORE_POOL_SIZE = 1;

    public WorkThread(Application application) {
        mApplication = application;
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                CORE_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new LauncherThreadFactory());
        // Lets even the single core thread time out after KEEP_ALIVE_SECONDS, so an idle
        // WorkThread holds no thread at all.
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
    }

    /**
     * Same pool as the other constructor, except that its threads get minimum priority when
     * isLowPriority is true.
     */
    public WorkThread(Application application, boolean isLowPriority) {
        mApplication = application;
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                CORE_POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new LauncherThreadFactory(isLowPriority));
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
    }

    
    public void execute(final CountDownLatch counter, final TaskWrapper taskWrapper) {

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    taskWrapper.start(mApplication);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Kept outside the try so that a task failing with an Exception still counts the
                // latch down; the exception itself is only printed.
                counter.countDown();
            }
        });

    }

    public void execute(final TaskWrapper taskWrapper) {

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // No latch and no catch here: an exception from start leaves through the pool's
                // worker thread.
                taskWrapper.start(mApplication);
            }
        });

    }
}
