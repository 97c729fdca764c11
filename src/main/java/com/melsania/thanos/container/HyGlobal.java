/*
 * A process-wide singleton holding the Application, the core InitConfig and an activity stack.
 * DefaultInitializer.init sets the config and the app. Lookups on the stack compare full class
 * names without regard to case.
 */
package com.melsania.thanos.container;

import android.app.Activity;
import android.app.Application;

import com.melsania.thanos.core.InitConfig;

import java.util.Iterator;
import java.util.Stack;

public class HyGlobal {
    /**
     * volatile makes the double-checked locking in instance() publish a fully constructed object
     * to other threads.
     */
    private static volatile HyGlobal instance = null;
    public Application app;
    private Stack<Activity> activityStack = new Stack<>();// activity栈
    private InitConfig coreConfig;


    private HyGlobal() {
    }

    public static HyGlobal instance() {
        if (instance == null) {
            synchronized (HyGlobal.class) {
                if (instance == null) {
                    instance = new HyGlobal();
                }
            }
        }
        return instance;
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public Activity getTopActivity() {
        // peek throws EmptyStackException when no activity is on the stack.
        return activityStack.peek();
    }

    public void setActivityStack(Stack<Activity> activityStack) {
    }

    public void setCoreConfig(InitConfig config) {
        coreConfig = config;
    }

    public InitConfig getCoreConfig() {
        return coreConfig;
    }

    public boolean containActivity(String activityClassName) {
        Iterator<Activity> iterator = activityStack.iterator();

        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity != null && activity.getClass().getName().equalsIgnoreCase(activityClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every match, not only the first. The finished activities are not removed from the
     * stack here.
     */
    public void closeActivity(String activityClassName) {
        Iterator<Activity> iterator = activityStack.iterator();

        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity != null && activity.getClass().getName().equalsIgnoreCase(activityClassName)) {
                activity.finish();
            }
        }
    }
}
