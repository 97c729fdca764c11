/*
 * Instantiates an ITask class and runs it at most once per wrapper, gated by a process selector
 * and bracketed by listener callbacks. start is synchronized and flips mIsStarted before creating
 * the task, so a second call returns without retrying, even after a failed run or a rejected
 * process. Any Throwable from construction, filtering, the listener or the task is caught and
 * logged under the task name.
 */
package com.melsania.sdk.launcher.task;

import android.app.Application;
import android.util.Log;

import com.melsania.sdk.launcher.process.ProcessSelector;

import java.util.concurrent.atomic.AtomicBoolean;

public class TaskWrapper {

    private String mName;
    private Class<? extends ITask> mClazz;
    private ProcessSelector mProcessSelector;
    private OnTaskExecuteListener mOnTaskExecuteListener;

    private AtomicBoolean mIsStarted;

    public TaskWrapper(String name, Class<? extends ITask> clazz, ProcessSelector selector, OnTaskExecuteListener listener) {
        mName = name;
        mClazz = clazz;
        mProcessSelector = selector;
        mOnTaskExecuteListener = listener;
        mIsStarted = new AtomicBoolean(false);
    }

    public String getName() {
        return mName;
    }

    public synchronized void start(Application application) {
        if (application == null) {
            return;
        }

        if (mClazz == null) {
            return;
        }

        // Set before instantiation and filtering, so a wrapper its selector rejects still counts
        // as started and never runs in this process.
        if (mIsStarted.getAndSet(true)) {
            return;
        }

        try {
            ITask task = mClazz.newInstance();
            // A null selector defaults to MAIN, so wrappers built without one run only in the main
            // process or when the name is unknown.
            if (mProcessSelector == null) {
                mProcessSelector = ProcessSelector.Process.MAIN;
            }

            if (mProcessSelector.filter(application)) {
                callOnStart();
                task.start(application);
                // Skipped when the task throws, so a listener can see onStart without a matching
                // onEnd.
                callOnEnd();
            }
        } catch (Throwable e) {
            Log.d(mName, Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    private void callOnStart() {
        if (mOnTaskExecuteListener != null) {
            mOnTaskExecuteListener.onStart(getName());
        }
    }

    private void callOnEnd() {
        if (mOnTaskExecuteListener != null) {
            mOnTaskExecuteListener.onEnd(getName());
        }
    }


    public interface OnTaskExecuteListener {
        void onStart(String taskName);

        void onEnd(String taskName);
    }
}
