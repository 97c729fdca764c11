package com.melsania.mofun.task;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds pending tasks (such as a deep link URL under "taskUrl") in memory until the main page
 * takes them, and starts the app through its launcher entry.
 */
public class TaskManager {

    private static final Map<String, String> TASKS = new ConcurrentHashMap<>();

    public static void addTask(String key, String value) {
        if (key != null && value != null) {
            TASKS.put(key, value);
        }
    }

    public static String getTask(String key) {
        return key == null ? null : TASKS.get(key);
    }

    public static void removeTask(String key) {
        if (key != null) {
            TASKS.remove(key);
        }
    }

    /**
     * Starts the launcher activity of this app, on top of a cleared task.
     */
    public static void startApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
