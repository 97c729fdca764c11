/*
 * Process-wide facade that forwards every analytics call to one pluggable IAnalyticsPlugin. init
 * must run first: it stores the application context and the plugin, then initialises the plugin;
 * until then, or when the plugin is null, each method does nothing. Page methods pass the caller's
 * context through, event, error and destroy calls use the stored application context, and execute
 * passes none.
 */
package com.melsania.sdk.analyticscenter.manager;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AnalyticsManager {

    /**
     * Created lazily by getInstance; the second null check under the class lock stops two threads
     * that both saw null from each creating an instance.
     */
    private static AnalyticsManager sInstance = null;

    private IAnalyticsPlugin plugin;
    //applicationContext
    private Context context;

    public static AnalyticsManager getInstance() {
        if (null == sInstance) {
            synchronized (AnalyticsManager.class) {
                if (null == sInstance) {
                    sInstance = new AnalyticsManager();
                }
            }
        }
        return sInstance;
    }

    public IAnalyticsPlugin getPlugin() {
        return plugin;
    }


    public void init(Application application, IAnalyticsPlugin plugin) {
        // Keeps the application context rather than the contexts passed to page methods, so the
        // singleton holds no activity; a null application throws here.
        this.context = application.getApplicationContext();
        // Calling init again replaces the plugin and initialises the new one; the previous plugin
        // receives no destory call.
        this.plugin = plugin;
        if (this.plugin != null) {
            this.plugin.init(application);
        }
    }

    public void onResume(Context context, String pageName) {
        if (this.plugin != null) {
            this.plugin.onResume(context,pageName);
        }
    }

    public void onPause(Context context, String pageName) {
        if (this.plugin != null) {
            this.plugin.onPause(context,pageName);
        }
    }

    public void onPageStart(Context context, String pageName) {
        if (this.plugin != null) {
            this.plugin.onPageStart(context,pageName);

        }
    }

    public void onPageEnd(Context context, String pageName) {
        if (this.plugin != null) {
            this.plugin.onPageEnd(context, pageName);
        }
    }

    public void onCustomEvent(String eventId, String label, Map<String, String> properties) {
        if (this.plugin != null) {
            this.plugin.onCustomEvent(context,eventId, label, properties);
        }
    }

    public void onControlEvent(String eventId, String label, Map<String, String> properties) {
        if (this.plugin != null) {
            this.plugin.onControlEvent(context,eventId, label, properties);
        }
    }

    public void onEventValue(String eventId, String label, Map<String, String> properties, int val) {
        if (this.plugin != null) {
            this.plugin.onEventValue(context,eventId, label, properties, val);
        }
    }

    public void onCustomeExposurePage(String pageName, Map<String, String> properties) {
        if (this.plugin != null) {
            this.plugin.onCustomeExposurePage(context,pageName, properties);
        }
    }

    public void reportError(String error) {
        if (this.plugin != null) {
            this.plugin.reportError(context,error);
        }
    }


    public void reportError(Throwable throwable) {
        if (this.plugin != null) {
            this.plugin.reportError(context,throwable);
        }
    }


    public void execute(String action, Map<String, Object> params, IExecuteCallback callback) {
        if (this.plugin != null) {
            this.plugin.execute(action,params,callback);
        }
    }

    /**
     * Does not clear the plugin reference, so calls made after destory still reach the same
     * plugin.
     */
    public void destory() {
        if (this.plugin != null) {
            this.plugin.destory(context);
        }
    }

}
