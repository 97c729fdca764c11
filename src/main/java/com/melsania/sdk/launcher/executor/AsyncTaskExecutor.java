/*
 * Hands each non-null wrapper to the given WorkThread through the one-argument execute and returns
 * without waiting, since no latch is passed for the work to count down.
 */
package com.melsania.sdk.launcher.executor;

import android.app.Application;

import com.melsania.sdk.launcher.task.TaskWrapper;
import com.melsania.sdk.launcher.thread.WorkThread;

public class AsyncTaskExecutor extends AbsTaskExecutor{

    private WorkThread mWorkThread;

    public AsyncTaskExecutor(Application application, WorkThread workThread) {
        super(application);
        mWorkThread = workThread;
    }

    @Override
    protected void doExecute() {
        int size = mListTasks.size();
        for (int i = 0; i < size; i++) {
            TaskWrapper wrapper = mListTasks.get(i);
            if (wrapper == null) {
                continue;
            }

            mWorkThread.execute(wrapper);
        }
    }
}
