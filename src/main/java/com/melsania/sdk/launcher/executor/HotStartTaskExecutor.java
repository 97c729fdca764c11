/*
 * Runs hot-start wrappers one after another on the calling thread, passing the stored Application
 * as their Context. It does not extend the base executor, so it has no run-once flag: each execute
 * call walks the whole list again, and each wrapper builds a fresh task per start.
 */
package com.melsania.sdk.launcher.executor;

import android.app.Application;
import android.util.Log;

import com.melsania.sdk.launcher.task.HotStartTaskWrapper;

import java.util.ArrayList;

public class HotStartTaskExecutor {

    private ArrayList<HotStartTaskWrapper> mListHotStartTask = new ArrayList<>();

    private Application mApplication;

    public HotStartTaskExecutor(Application application) {
        mApplication = application;
    }

    public void addTask(HotStartTaskWrapper task) {
        mListHotStartTask.add(task);
    }

    public void execute() {
        if (mListHotStartTask == null || mListHotStartTask.isEmpty()) {
            return;
        }
        Log.d("launcher", "HotStartTaskExecutor execute");

        int size = mListHotStartTask.size();
        for (int i = 0; i < size; i++) {
            HotStartTaskWrapper wrapper = mListHotStartTask.get(i);
            // Null entries accepted by addTask are skipped here rather than rejected when added.
            if (wrapper == null) {
                continue;
            }

            wrapper.start(mApplication);
        }
    }
}
