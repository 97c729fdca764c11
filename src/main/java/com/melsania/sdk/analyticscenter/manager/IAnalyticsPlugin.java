/*
 * Contract for the analytics backend behind AnalyticsManager, which forwards each call unchanged.
 * Page methods receive the caller's context, while event, error and destory methods receive the
 * application context. execute takes a free-form action name and parameter map, such as skipPage
 * or updatePageProperties from the presenters, with a callback that may be null.
 */
package com.melsania.sdk.analyticscenter.manager;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public interface IAnalyticsPlugin {


    void init(Application application);

    void onResume(Context context, String pageName);

    void onPause(Context context, String pageName);

    void onPageStart(Context context, String pageName);

    void onPageEnd(Context context, String pageName);

    void onCustomEvent(Context context, String eventId, String label, Map<String, String> properties);

    void onControlEvent(Context context, String eventId, String label, Map<String, String> properties);

    void onEventValue(Context context, String eventId, String label, Map<String, String> properties, int val);

    void onCustomeExposurePage(Context context, String pageName, Map<String, String> properties);

    void reportError(Context context, String error);

    void reportError(Context context, Throwable throwable);

    void execute(String action, Map<String, Object> params, IExecuteCallback callback);


    void destory(Context context);


}
