/*
 * Base for executors that collect task wrappers and run them once. Callers add wrappers, then call
 * execute, which calls the subclass's doExecute at most once per instance and skips it when no
 * wrapper was added.
 */
package com.melsania.sdk.launcher.executor;

import android.app.Application;

import com.melsania.sdk.launcher.task.TaskWrapper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbsTaskExecutor {

    private AtomicBoolean mIsTaskExecuted;
    protected Application mApplication;
    protected ArrayList<TaskWrapper> mListTasks = new ArrayList<>();

    public AbsTaskExecutor(Application application) {
        mApplication = application;
        mIsTaskExecuted = new AtomicBoolean(false);
    }

    public boolean isEmpty() {
        return mListTasks == null || mListTasks.isEmpty();
    }

    public void addTask(TaskWrapper task) {
        mListTasks.add(task);
    }

    public final void execute() {
        // getAndSet sets the flag before the emptiness check, so even an execute on an empty list
        // uses up the single run, and wrappers added afterwards are never executed by this
        // instance.
        if (mIsTaskExecuted.getAndSet(true)) {
            return;
        }

        if (isEmpty()) {
            return;
        }

        doExecute();
    }

    protected abstract void doExecute();
}
