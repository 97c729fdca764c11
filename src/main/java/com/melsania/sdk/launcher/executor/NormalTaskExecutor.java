/*
 * Dispatches wrappers to a WorkThread and blocks the caller of execute until a shared latch drains
 * or 50 seconds pass, then marks itself finished and wakes threads parked in await. Other threads
 * call await to wait up to 5 seconds for that signal; the flag is read and written under its own
 * monitor so a notify cannot land between the check and the wait.
 */
package com.melsania.sdk.launcher.executor;

import android.app.Application;
import android.util.Log;

import com.melsania.sdk.launcher.task.TaskWrapper;
import com.melsania.sdk.launcher.thread.WorkThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class NormalTaskExecutor extends AbsTaskExecutor {

    private final static String TAG = NormalTaskExecutor.class.getSimpleName();

    private WorkThread mWorkThread;

    private AtomicBoolean mIsFinished = new AtomicBoolean(false);

    public NormalTaskExecutor(Application application, WorkThread workThread) {
        super(application);
        mWorkThread = workThread;
    }

    /**
     * Returns at once when finished, else waits up to 5000 ms; with no loop around wait, a timeout
     * or spurious wakeup also returns, so a return does not imply mIsFinished is true.
     */
    public void await() {
        synchronized (mIsFinished) {
            if (mIsFinished.get()) {
                return;
            }

            try {
                Log.d(TAG, "waiting");
                mIsFinished.wait(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("Launcher", "NormalTaskExecutor wait exception:" + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    protected void doExecute() {
        int size = mListTasks.size();
        // One count per slot: null slots are counted down here, and each dispatched wrapper's
        // count has to be released by the WorkThread, otherwise the await below runs its full 50
        // seconds. Example: 3 slots with one null leave 2 counts for the worker.
        CountDownLatch countDownLatch = new CountDownLatch(size);
        for (int i = 0; i < size; i++) {
            TaskWrapper wrapper = mListTasks.get(i);
            if (wrapper == null) {
                countDownLatch.countDown();
                continue;
            }

            mWorkThread.execute(countDownLatch, wrapper);
        }

        try {
            // On timeout only a log is written; the executor still goes on to mark itself
            // finished.
            if (!countDownLatch.await(50L, TimeUnit.SECONDS)) {
                Log.d("launcher", "NormalTaskExecutor await timeout");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("launcher", "NormalTaskExecutor doExecute exception:" + Log.getStackTraceString(e));
        }

        // Set and notifyAll happen under the same lock await holds, so a waiter either sees true
        // or is woken.
        synchronized (mIsFinished) {
            Log.d(TAG, "doExecute done");
            mIsFinished.set(true);
            mIsFinished.notifyAll();
        }
    }
}
