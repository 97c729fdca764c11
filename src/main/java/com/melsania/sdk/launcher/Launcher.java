/*
 * Static facade that forwards to a single shared Core, which must first be created by init along
 * with the splash and main activity classes. The setters and task-adding methods silently do
 * nothing before init. syncStart, asyncStart and the async-init listener methods throw
 * IllegalStateException instead. The shorter overloads fill in a default key, the task class's
 * simple name, and a null process selector, then reach the full overload, which hands the task to
 * the matching Core group.
 */
package com.melsania.sdk.launcher;

import android.app.Activity;
import android.app.Application;

import com.melsania.sdk.launcher.common.Core;
import com.melsania.sdk.launcher.process.ProcessSelector;
import com.melsania.sdk.launcher.task.HotStartTask;
import com.melsania.sdk.launcher.task.ITask;
import com.melsania.sdk.launcher.task.TaskWrapper;

public class Launcher {

    /**
     * Null until init runs. Each later init call replaces it, so tasks added to the previous Core
     * are no longer reachable from here.
     */
    private static Core sCore;

    /**
     * When isSeparateDelayThread is true, delayed tasks get their own WorkThread instead of
     * sharing the one used by normal and background tasks.
     */
    public static void init(Application application, Class<? extends Activity> SplashActivityClass,
            Class<? extends Activity> MainActivityClass, boolean isSeparateDelayThread) {
        sCore = new Core(application, isSeparateDelayThread);
        sCore.setSplashActivityClass(SplashActivityClass);
        sCore.setMainActivityClass(MainActivityClass);
    }

    public static void setDelayedTime(int millisecond) {

        // Quietly ignored before init, unlike the start methods, which throw.
        if (sCore == null) {
            return;
        }
        sCore.setDelayedTime(millisecond);
    }

    public static void setOnTaskExecuteListener(TaskWrapper.OnTaskExecuteListener listener) {
        if (sCore == null) {
            return;
        }
        sCore.setOnTaskExecuteListener(listener);
    }

    /**
     * The default key is getSimpleName, which drops the package, so two task classes named the
     * same in different packages get the same key.
     */
    public static void addKeyTask(Class<? extends ITask> task) {
        addKeyTask(task.getSimpleName(), task);
    }

    public static void addKeyTask(String key, Class<? extends ITask> task) {
        addKeyTask(key, task, null);
    }

    public static void addKeyTask(Class<? extends ITask> task, ProcessSelector selector) {
        addKeyTask(task.getSimpleName(), task, selector);
    }

    /**
     * Core executes the key group first on the calling thread, in both syncStart and asyncStart,
     * before any other group is started.
     */
    public static void addKeyTask(String key, Class<? extends ITask> task, ProcessSelector selector) {
        if (sCore != null) {
            sCore.addKeyTask(key, task, selector);
        }
    }

    public static void addNormalTask(Class<? extends ITask> task) {
        addNormalTask(task.getSimpleName(), task);
    }

    public static void addNormalTask(String key, Class<? extends ITask> task) {
        addNormalTask(key, task, null);
    }

    public static void addNormalTask(Class<? extends ITask> task, ProcessSelector selector) {
        addNormalTask(task.getSimpleName(), task, selector);
    }

    /**
     * The normal group runs after key tasks, on the calling thread with syncStart or on an
     * AsyncExecutor thread with asyncStart.
     */
    public static void addNormalTask(String key, Class<? extends ITask> task, ProcessSelector selector) {
        if (sCore != null) {
            sCore.addNormalTask(key, task, selector);
        }
    }

    public static void addBackgroundTask(Class<? extends ITask> task) {
        addBackgroundTask(task.getSimpleName(), task);
    }

    public static void addBackgroundTask(String key, Class<? extends ITask> task) {
        addBackgroundTask(key, task, null);
    }

    public static void addBackgroundTask(Class<? extends ITask> task, ProcessSelector selector) {
        addBackgroundTask(task.getSimpleName(), task, selector);
    }

    /**
     * The background group is started after the normal group, on the same thread that started the
     * normal group.
     */
    public static void addBackgroundTask(String key, Class<? extends ITask> task, ProcessSelector selector) {
        if (sCore != null) {
            sCore.addBackgroundTask(key, task, selector);
        }
    }

    public static void addDelayedTask(Class<? extends ITask> task) {
        addDelayedTask(task.getSimpleName(), task);
    }

    public static void addDelayedTask(String key, Class<? extends ITask> task) {
        addDelayedTask(key, task, null);
    }

    public static void addDelayedTask(Class<? extends ITask> task, ProcessSelector selector) {
        addDelayedTask(task.getSimpleName(), task, selector);
    }

    /**
     * Delayed tasks are triggered from activity lifecycle callbacks in the main process, or from a
     * 10-second fallback timer.
     */
    public static void addDelayedTask(String key, Class<? extends ITask> task, ProcessSelector selector) {
        if (sCore != null) {
            sCore.addDelayedTask(key, task, selector);
        }
    }

    public static void addLazyTaskStartedBeforeActivityOnCreate(Class<? extends Activity> activity, Class<? extends ITask> task) {
        // A null key is passed to Core here, not the class's simple name, unlike the other
        // overloads.
        addLazyTaskStartedBeforeActivityOnCreate(activity, null, task);
    }

    /**
     * Runs the task when the given activity class is first created, and only in the main process;
     * each activity's list runs once.
     */
    public static void addLazyTaskStartedBeforeActivityOnCreate(Class<? extends Activity> activity, String key, Class<? extends ITask> task) {
        if (sCore != null) {
            sCore.addLazyTaskStartedBeforeActivityOnCreate(activity, key, task);
        }
    }


    /**
     * Hot-start tasks run every time the splash activity class is created in the main process, not
     * only on the first launch.
     */
    public static void addHotStartTask(Class<? extends HotStartTask> task){
        if(sCore!=null){
            sCore.addHotStartTask(task);
        }
    }

    /**
     * Runs key, normal and background tasks in that order, all on the calling thread.
     */
    public static void syncStart() {
        if (sCore == null) {
            throw new IllegalStateException("sCore is null");
        }
        sCore.start();
    }

    /**
     * Runs key tasks on the calling thread and the remaining groups on an AsyncExecutor thread,
     * then notifies the registered AsyncInitListener on the main thread.
     */
    public static void asyncStart() {
        if (sCore == null) {
            throw new IllegalStateException("sCore is null");
        }
        sCore.asyncStart();
    }

    /** app初始化完成后的回调，放在主线程中执行
     * @param listener 将要注册的listener
     * @throws IllegalStateException core未初始化*/
    public static void registerAsyncInitListener(Core.AsyncInitListener listener) {
        if (sCore == null) {
            throw new IllegalStateException("sCore is null");
        }
        sCore.registerAsyncInitListener(listener);
    }

    /**
     * Clears the stored listener, which takes effect on the main thread; calling it from another
     * thread posts the clear.
     */
    public static void unregisterAsyncInitListener() {
        if (sCore == null) {
            throw new IllegalStateException("sCore is null");
        }
        sCore.unregisterAsyncInitListener();
    }
}
