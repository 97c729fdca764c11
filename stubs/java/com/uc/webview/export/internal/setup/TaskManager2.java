// Stand-in for the closed UC WebView SDK: runs set-up stages on one background thread and hands each stage's result
// (or the exception it threw) to its callback.
package com.uc.webview.export.internal.setup;

import android.webkit.ValueCallback;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskManager2 {
    public enum SetupStage { SETUP_GLOBAL }

    public enum TaskResult { DONE }

    public static class TaskPriority {
        public static final int IMMEDIATE = 0;
        public static final int NORMAL = 1;
    }

    private static final TaskManager2 instance = new TaskManager2();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<SetupStage, Future<?>> futures = new ConcurrentHashMap<>();

    public static TaskManager2 getInstance() {
        return instance;
    }

    public void submit(int priority, SetupStage stage, Callable<?> task, ValueCallback<Object> callback) {
        futures.put(stage, executor.submit(() -> {
            Object result;
            try {
                result = task.call();
            } catch (Exception e) {
                result = e;
            }
            futures.remove(stage);
            if (callback != null) {
                callback.onReceiveValue(result);
            }
        }));
    }

    public void cancel(SetupStage stage) {
        Future<?> future = futures.remove(stage);
        if (future != null) {
            future.cancel(false);
        }
    }
}
