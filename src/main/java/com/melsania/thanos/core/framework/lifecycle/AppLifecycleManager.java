/*
 * Keeps one shared manager that receives the Application's component and activity lifecycle
 * callbacks and passes them on to a list of registered AbsAppLifecycle listeners. It counts
 * started activities to detect when the whole app moves to the foreground or background, and it
 * records the most recently resumed activity as the top one. initialize must run once with the
 * Application before any activity events reach it. init is not called by initialize, so callers
 * must invoke it separately, and only listeners added before that call receive it.
 */
package com.melsania.thanos.core.framework.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.framework.logger.ThaLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLifecycleManager extends AbsAppLifecycle {

    private static final String TAG = "AppLifecycleManager";

    public static AppLifecycleManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops a second thread that was waiting on the lock from building another
        // instance.
        if (sInstance == null) {
            synchronized (AppLifecycleManager.class) {
                if (sInstance == null) {
                    sInstance = new AppLifecycleManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * volatile is required for the double-checked locking above, so another thread never sees a
     * reference to a half-built instance.
     */
    private static volatile AppLifecycleManager sInstance;

    public void initialize(Application application) {
        application.registerComponentCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Number of activities that are started and not yet stopped; 0 means no activity is visible,
     * so the app is in the background.
     */
    private int mActivityState = 0;
    /**
     * Number of activities that have been created and not yet destroyed, exposed through
     * getActivityCount.
     */
    private int mActivityCount = 0;
    /**
     * CopyOnWriteArrayList lets listeners be added or removed from other threads or during
     * dispatch without a ConcurrentModificationException.
     */
    private List<AbsAppLifecycle> mLifecycleCbs = new CopyOnWriteArrayList<>();
    private Activity mAppTopActivity;

    public void addLifecycle(AbsAppLifecycle lifecycle) {
        addLifecycle(lifecycle, Integer.MAX_VALUE);
    }

    /**
     * The index is clamped to 0..size. For example, with 3 listeners, Integer.MAX_VALUE becomes 3
     * (append) and -5 becomes 0 (first). The same listener can be added twice and then receives
     * every event twice.
     */
    public void addLifecycle(AbsAppLifecycle lifecycle, int index) {
        if (index < 0) {
            index = 0;
        } else if (index > mLifecycleCbs.size()) {
            index = mLifecycleCbs.size();
        }
        mLifecycleCbs.add(index, lifecycle);
    }

    public void removeLifecycle(AbsAppLifecycle lifecycle) {
        // List.remove(Object) removes only the first matching entry.
        mLifecycleCbs.remove(lifecycle);
    }

    //------------------------------ public method ------------------------------
    public Activity getTopActivity() {
        return mAppTopActivity;
    }

    /**
     * This is static and reads the volatile flag set in onActivityStarted and onActivityStopped,
     * so any thread can check it without the instance.
     */
    public static boolean isIsAppOnForeground() {
        return isAppOnForeground;
    }

    @Override
    public void init(Application context, InitConfig config) {
        ThaLog.d(TAG, "init");
        if (mLifecycleCbs.size() > 0) {
            // Indexed loops read the live list, so if a listener removes itself during dispatch,
            // the later ones shift down one slot. The for-each loop in onForeground walks a
            // snapshot instead.
            for (int i = 0; i < mLifecycleCbs.size(); i++) {
                mLifecycleCbs.get(i).init(context, config);
            }
        }
    }

    @Override
    public void onForeground(Activity activity) {
        ThaLog.d(TAG, "onForeground:" + activity.getClass().getSimpleName());
        if (mLifecycleCbs.size() > 0) {
            for (AbsAppLifecycle cb : mLifecycleCbs) {
                cb.onForeground(activity);
            }
        }
    }

    @Override
    public void onBackground(Activity activity) {
        ThaLog.d(TAG, "onBackground:" + activity.getClass().getSimpleName());
        if (mLifecycleCbs.size() > 0) {
            for (int i = 0; i < mLifecycleCbs.size(); i++) {
                mLifecycleCbs.get(i).onBackground(activity);
            }
        }
    }

    //------------------------------ memery call back ------------------------------
    @Override
    public void onLowMemory() {
        ThaLog.d(TAG, "onLowMemory");
        if (mLifecycleCbs.size() > 0) {
            for (int i = 0; i < mLifecycleCbs.size(); i++) {
                mLifecycleCbs.get(i).onLowMemory();
            }
        }
    }

    @Override
    public void onTrimMemory(int i) {
        ThaLog.d(TAG, "onTrimMemory:" + i);
        if (mLifecycleCbs.size() > 0) {
            for (int index = 0; index < mLifecycleCbs.size(); index++) {
                mLifecycleCbs.get(index).onTrimMemory(i);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        ThaLog.d(TAG, "onConfigurationChanged:" + configuration.toString());
        if (mLifecycleCbs.size() > 0) {
            for (int i = 0; i < mLifecycleCbs.size(); i++) {
                mLifecycleCbs.get(i).onConfigurationChanged(configuration);
            }
        }
    }


    //------------------------ call backs ------------------------------
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ThaLog.d(TAG, "onActivityCreated:" + activity.getClass().getSimpleName());
        mActivityCount++;

    }

    //------------------------------ Activity 生命周期判断 ------------------------------
    @Override
    public void onActivityStarted(Activity activity) {
        ThaLog.d(TAG, "onActivityStarted:" + activity.getClass().getSimpleName());
        // The foreground fires only on the 0 to 1 transition. If activity A is started (0→1,
        // foreground) and then opens B, B is started (1→2) before A is stopped (2→1), so no
        // background event occurs between them.
        if (mActivityState == 0) {
            ThaLog.d(TAG, ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
            isAppOnForeground = true;
            onForeground(activity);
        }
        // The counter is incremented after the check, so the check sees the count from before this
        // activity started.
        mActivityState++;
    }

    private volatile static boolean isAppOnForeground = false;

    @Override
    public void onActivityResumed(Activity activity) {
        ThaLog.d(TAG, "onActivityResumed:" + activity.getClass().getSimpleName());
        // The top activity is whichever one resumed last. Pausing does not clear it.
        mAppTopActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ThaLog.d(TAG, "onActivityPaused:" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ThaLog.d(TAG, "onActivityStopped:" + activity.getClass().getSimpleName());
        // The counter is decremented before the check, so stopping the last visible activity (1→0)
        // fires the background event.
        mActivityState--;
        if (mActivityState == 0) {
            ThaLog.d(TAG, ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
            isAppOnForeground = false;
            onBackground(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ThaLog.d(TAG, "onActivitySaveInstanceState:" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ThaLog.d(TAG, "onActivityDestroyed:" + activity.getClass().getSimpleName());
        mActivityCount--;
        // The field is cleared only when the destroyed activity is the current top one, so it
        // never keeps a reference to a destroyed activity.
        if (mAppTopActivity == activity) {
            mAppTopActivity = null;
        }
    }

    public int getActivityCount() {
        return mActivityCount;
    }
}
