package com.melsania.thanos.core.framework.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melsania.thanos.core.InitConfig;

/**
 * App-wide lifecycle hooks with empty bodies; a subclass overrides only what it needs and is
 * registered with AppLifecycleManager.addLifecycle.
 */
public abstract class AbsAppLifecycle implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public void init(Application application, InitConfig config) {
    }

    public void onForeground(Activity activity) {
    }

    public void onBackground(Activity activity) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
