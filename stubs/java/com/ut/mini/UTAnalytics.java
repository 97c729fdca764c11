/*
 * Stand-in for the closed UT analytics SDK: the entry point. It keeps the app's details, stamps
 * them on every hit, and, unless the app turns it off, records an uncaught crash as a hit before
 * the previous handler runs. Nothing leaves the device.
 */
package com.ut.mini;

import android.app.Application;

public class UTAnalytics {
    private static final UTAnalytics sInstance = new UTAnalytics();
    private final UTTracker mTracker = new UTTracker();

    public static UTAnalytics getInstance() {
        return sInstance;
    }

    public UTTracker getDefaultTracker() {
        return mTracker;
    }

    public void setAppApplicationInstance(Application application, IUTApplication app) {
        mTracker.setLogEnable(app.isUTLogEnable());
        mTracker.setGlobalProperty("appVersion", app.getUTAppVersion());
        mTracker.setGlobalProperty("channel", app.getUTChannel());
        if (app.getUTRequestAuthInstance() != null) {
            mTracker.setGlobalProperty("appkey", app.getUTRequestAuthInstance().getAppkey());
        }
        if (!app.isUTCrashHandlerDisable()) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    mTracker.send(new UTHitBuilders.UTCustomHitBuilder("crash").setProperty("error", String.valueOf(throwable)).build());
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
    }

    /** This stand-in tracks no page by itself, so there is nothing to turn off. */
    public void turnOffAutoPageTrack() {
    }
}
