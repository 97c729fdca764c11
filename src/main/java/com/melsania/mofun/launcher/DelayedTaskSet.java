/*
 * Defines a launcher task group whose tasks only log, under the LauncherTask tag, the id of the
 * thread each one runs on, so their scheduling can be followed in logcat. The constructor
 * registers all ten nested tasks. The first three go through addTask and the other seven through
 * postTask. The TaskSet base class decides when and on which thread each one runs.
 */
package com.melsania.mofun.launcher;

import android.app.Application;
import android.util.Log;

import com.melsania.sdk.launcher.task.ITask;
import com.melsania.sdk.launcher.task.TaskSet;

/**
 * 延迟任务组
 */
public class DelayedTaskSet extends TaskSet {
    /**
     * Tasks one to three use addTask and four to ten use postTask, so the thread ids logged by
     * each group show how the base class treats the two kinds of registration.
     */
    public DelayedTaskSet() {
        addTask(TestTask.class);
        addTask(TestTask2.class);
        addTask(TestTask3.class);

        postTask(TestTask4.class);
        postTask(TestTask5.class);
        postTask(TestTask6.class);
        postTask(TestTask7.class);
        postTask(TestTask8.class);
        postTask(TestTask9.class);
        postTask(TestTask10.class);
    }

    /**
     * Every nested task is the same apart from the number in its log message, and none of them
     * uses the Application passed to start.
     */
    public static class TestTask implements ITask {
        @Override
        public void start(Application app) {
            // Thread.getId gives the Java thread id, which is equal for tasks run on the same
            // thread and so shows which tasks share one.
            Log.d("LauncherTask", "DelayedTaskSet test task thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask2 implements ITask {
        @Override
        public void start(Application app) {
            Log.d("LauncherTask", "DelayedTaskSet test task2 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask3 implements ITask {
        @Override
        public void start(Application app) {
            Log.d("LauncherTask", "DelayedTaskSet test task3 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask4 implements ITask {
        @Override
        public void start(Application app) {
            Log.d("LauncherTask", "DelayedTaskSet test task4 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask5 implements ITask {
        @Override
        public void start(Application app) {
            Log.d("LauncherTask", "DelayedTaskSet test task5 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask6 implements ITask {
        @Override
        public void start(Application app) {
            Log.d("LauncherTask", "DelayedTaskSet test task6 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask7 implements ITask {
        @Override
        public void start(Application app) {
            Log.d("LauncherTask", "DelayedTaskSet test task7 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask8 implements ITask {
        @Override
        public void start(Application app) {
            Log.d("LauncherTask", "DelayedTaskSet test task8 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask9 implements ITask {
        @Override
        public void start(Application app) {
            Log.d("LauncherTask", "DelayedTaskSet test task9 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask10 implements ITask {
        @Override
        public void start(Application app) {
            Log.d("LauncherTask", "DelayedTaskSet test task10 thread id: " + Thread.currentThread().getId());
        }
    }

}
