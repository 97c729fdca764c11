/*
 * Bundles tasks into one ITask: on start, added tasks run on a new WorkThread and posted tasks on
 * WorkThreadPool, each phase blocking until its latch drains. The posted phase begins only after
 * the first finishes or times out. Wrappers come from TaskWrapperManager, so a class already
 * wrapped elsewhere reuses that wrapper and its run-once flag.
 */
package com.melsania.sdk.launcher.task;

import android.app.Application;
import android.util.Log;

import com.melsania.sdk.launcher.process.ProcessSelector;
import com.melsania.sdk.launcher.thread.WorkThread;
import com.melsania.sdk.launcher.thread.WorkThreadPool;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TaskSet implements ITask{

    private ArrayList<TaskWrapper> mListTasks = new ArrayList<>();
    private ArrayList<TaskWrapper> mListAsyncTasks = new ArrayList<>();

    public void addTask(Class<? extends ITask> clazz) {
        if (clazz == null) {
            return;
        }
        addTask(clazz.getSimpleName(), clazz);
    }

    /**
     * Requests ALL, but if the class was first wrapped elsewhere with another selector, that
     * selector is kept.
     */
    public void addTask(String name, Class<? extends ITask> clazz) {
        if (clazz == null) {
            return;
        }
        mListTasks.add(TaskWrapperManager.getTaskWrapper(name, clazz, ProcessSelector.Process.ALL));
    }

    public void postTask(Class<? extends ITask> clazz) {
        if (clazz == null) {
            return;
        }
        postTask(clazz.getSimpleName(), clazz);
    }

    public void postTask(String name, Class<? extends ITask> clazz) {
        if (clazz == null) {
            return;
        }
        mListAsyncTasks.add(TaskWrapperManager.getTaskWrapper(name, clazz, ProcessSelector.Process.ALL));
    }

    @Override
    public void start(Application application) {

        // Returns when both lists are empty, before any WorkThread is built.
        if ((mListTasks == null || mListTasks.size() == 0) && (mListAsyncTasks == null || mListAsyncTasks.size() == 0)) {
            return;
        }

        WorkThread workThread = new WorkThread(application);
        try {
            int size = mListTasks.size();
            if (size > 0) {
                // One count per slot; null slots count down here so they do not hold up the await.
                CountDownLatch countDownWorkThreadTask = new CountDownLatch(size);
                for (int i = 0; i < size; i++) {
                    TaskWrapper task = mListTasks.get(i);
                    if (task == null) {
                        countDownWorkThreadTask.countDown();
                    } else {
                        workThread.execute(countDownWorkThreadTask, task);
                    }
                }

                // Waits at most 50 seconds; on timeout it logs and moves on to the posted tasks.
                if (!countDownWorkThreadTask.await(50L, TimeUnit.SECONDS)) {
                    Log.d("launcher", "taskset await timeout");
                }
            }

            size = mListAsyncTasks.size();
            if (size > 0) {
                CountDownLatch countDownWorkThreadTask = new CountDownLatch(size);
                for (int i = 0; i < size; i++) {
                    TaskWrapper task = mListAsyncTasks.get(i);
                    WorkThreadPool.post(countDownWorkThreadTask, application, task);
                }

                // No timeout: start blocks until every posted task has counted down the latch.
                countDownWorkThreadTask.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("TaskSet", Log.getStackTraceString(e));
        }
    }
}
