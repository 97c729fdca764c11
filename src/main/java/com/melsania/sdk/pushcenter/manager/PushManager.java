/*
 * Holds the app's single push plugin and forwards each push operation to it, doing nothing when no
 * plugin was given. init must run first: it stores the plugin, calls the plugin's init, and
 * registers an activity lifecycle callback. That callback counts started activities to keep the
 * foreground flag, which TaobaoIntentService reads before it shows a notification.
 */
package com.melsania.sdk.pushcenter.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public class PushManager {

    /**
     * getInstance creates this lazily, repeating the null check inside the class lock so two
     * threads cannot each construct one.
     */
    private static PushManager sInstance;
    private Application application;
    private IPushPlugin plugin;
    /**
     * Counts activities between onActivityStarted and onActivityStopped; the foreground flag
     * changes only when the count moves to or from zero.
     */
    private int count = 0;

    /**
     * Stays false until init has registered the lifecycle callback and an activity has started.
     */
    private boolean isAppOnForeground = false;


    public static PushManager getInstance() {
        if (sInstance == null) {
            synchronized (PushManager.class) {
                if (sInstance == null) {
                    sInstance = new PushManager();
                }
            }
        }
        return sInstance;
    }

    public IPushPlugin getPlugin() {
        return plugin;
    }

    public boolean isAppOnForeground() {
        return isAppOnForeground;
    }

    /**
     * plugin may be null, which turns every forwarding method below into a no-op; application is
     * dereferenced without a check, so it must not be null.
     */
    public void init(Application application, IPushPlugin push) {
        this.application = application;
        this.plugin = push;
        if (plugin != null) {
            push.init();
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d("PushManager",activity+"onActivityStarted");
                // Example: launching activity A moves count from 0 to 1 and marks the app
                // foreground; opening B from A starts B (count 2) before A stops (count 1), so the
                // flag stays true across the switch.
                if (count == 0) {
                    Log.d("PushManager", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    isAppOnForeground = true;
                }
                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d("PushManager",activity+"onActivityStopped");
                // Only when the last started activity stops does count return to 0 and mark the
                // app as background, e.g. pressing Home from A moves it from 1 to 0.
                count--;
                if (count == 0) {
                    Log.d("PushManager", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    isAppOnForeground = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void appStart() {
        if (plugin != null) {
            plugin.appStart();
        }
    }

    /**
     * As in every forwarding method here, a null plugin makes the call return without invoking the
     * callback, so callers get neither success nor failure.
     */
    public void bind(Context context, IPushCallback callback) {
        if (plugin != null) {
            plugin.bind(context, callback);
        }
    }

    public void unbind(Context context, IPushCallback callback) {
        if (plugin != null) {
            plugin.unbind(context, callback);
        }
    }

    public void addAlias(Context context, String alias, IPushCallback callback) {
        if (plugin != null) {
            plugin.addAlias(context, alias, callback);
        }
    }

    public void setAlias(Context context, String alias, IPushCallback callback) {
        if (plugin != null) {
            plugin.setAlias(context, alias, callback);
        }
    }

    public void removeAlias(Context context, String alias, IPushCallback callback) {
        if (plugin != null) {
            plugin.removeAlias(context, alias, callback);
        }
    }

    public void bindUser(String imid) {
        if (plugin != null) {
            plugin.bindUser(imid);
        }
    }

    public void unBindUser() {
        if (plugin != null) {
            plugin.unBindUser();
        }
    }

    public void setLoginInfo(ILoginInfo loginInfo) {
        if (plugin != null) {
            plugin.setLoginInfo(loginInfo);
        }
    }

    public void clearLoginInfo() {
        if (plugin != null) {
            plugin.clearLoginInfo();
        }
    }

    public void execute(String fun, Map<String, Object> map, IExecuteCallback executeCallback) {
        if (plugin != null) {
            plugin.execute(fun, map, executeCallback);
        }
    }

    public void destory(Context context) {
        if (plugin != null) {
            plugin.destory(context);
        }
    }

}
