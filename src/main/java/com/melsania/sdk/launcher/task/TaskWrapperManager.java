/*
 * Keeps one wrapper per task class in static maps, so every lookup for a class returns the same
 * instance and its run-once state is shared by all executors and task sets. Name, selector and
 * listener are fixed when a class is first wrapped; later calls with other values get the existing
 * wrapper unchanged.
 */
package com.melsania.sdk.launcher.task;

import com.melsania.sdk.launcher.process.ProcessSelector;

import java.util.HashMap;

public class TaskWrapperManager {

    private static HashMap<Class<? extends ITask>, TaskWrapper> sMapTaskClazz2TaskWrapper = new HashMap<>();
    private static HashMap<Class<? extends HotStartTask>, HotStartTaskWrapper> sMapHotStartTaskClazz2TaskWrapper = new HashMap<>();
    /**
     * Read only when a wrapper is created, so it must be set before the first getTaskWrapper call;
     * earlier wrappers keep the old listener.
     */
    private static TaskWrapper.OnTaskExecuteListener sOnTaskExecuteListener;

    public static void setOnTaskExecuteListener(TaskWrapper.OnTaskExecuteListener listener) {
        sOnTaskExecuteListener = listener;
    }


    public static TaskWrapper getTaskWrapper(String name, Class<? extends ITask> clazz) {
        // A null selector makes the wrapper fall back to MAIN when it starts.
        return getTaskWrapper(name, clazz, null);
    }

    public static synchronized TaskWrapper getTaskWrapper(String name, Class<? extends ITask> clazz, ProcessSelector selector) {
        if (sMapTaskClazz2TaskWrapper.containsKey(clazz)) {
            return sMapTaskClazz2TaskWrapper.get(clazz);
        }

        TaskWrapper wrapper = new TaskWrapper(name, clazz, selector, sOnTaskExecuteListener);
        sMapTaskClazz2TaskWrapper.put(clazz, wrapper);
        return wrapper;
    }

    /**
     * Same caching for hot-start wrappers; they have no started flag, so reuse shares only the
     * held class.
     */
    public static HotStartTaskWrapper getHotStartTaskWrapper(Class<? extends HotStartTask> clazz) {
        if (sMapHotStartTaskClazz2TaskWrapper.containsKey(clazz)) {
            return sMapHotStartTaskClazz2TaskWrapper.get(clazz);
        }

        HotStartTaskWrapper wrapper = new HotStartTaskWrapper(clazz);
        sMapHotStartTaskClazz2TaskWrapper.put(clazz, wrapper);
        return wrapper;
    }
}
