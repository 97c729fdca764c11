package com.melsania.thanos.container;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps HyGlobal's activity stack: an activity is pushed when created and removed when destroyed, so
 * HyGlobal.getTopActivity() is the newest live one.
 */
public class HyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        HyGlobal.instance().getActivityStack().push(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        HyGlobal.instance().getActivityStack().remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
