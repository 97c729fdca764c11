package com.melsania.mofun;

import android.app.Application;

import com.melsania.sdk.launcher.common.LifecycleCallbacks;

/**
 * The app's activity lifecycle callbacks, registered at start-up by AllKeyTask.
 */
public class MainAppLifecycleCallbacks extends LifecycleCallbacks {
    public MainAppLifecycleCallbacks(Application application) {
    }
}
