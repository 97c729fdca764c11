/*
 * Runs each non-null wrapper on the calling thread in insertion order, so execute returns only
 * after every wrapper's start has returned; a wrapper already started elsewhere returns at once.
 */
package com.melsania.sdk.launcher.executor;

import android.app.Application;

import com.melsania.sdk.launcher.task.TaskWrapper;

public class KeyTaskExecutor extends AbsTaskExecutor {

    public KeyTaskExecutor(Application application) {
        super(application);
    }

    @Override
    protected void doExecute() {
        int size = mListTasks.size();
        for (int i = 0; i < size; i++) {
            TaskWrapper wrapper = mListTasks.get(i);
            if (wrapper == null) {
                continue;
            }

            wrapper.start(mApplication);
        }

    }
}
