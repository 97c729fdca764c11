package com.melsania.thanos.core.framework.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.melsania.sdk.launcher.common.LifecycleCallbacks;
import com.melsania.thanos.core.InitConfig;

/**
 * App-wide lifecycle hooks with empty bodies; a subclass overrides only what it needs and is
 * registered with AppLifecycleManager.addLifecycle.
 */
public abstract class AbsAppLifecycle extends LifecycleCallbacks implements ComponentCallbacks2 {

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
}
