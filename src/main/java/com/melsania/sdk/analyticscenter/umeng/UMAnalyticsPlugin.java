/*
 * Stores the UMeng settings at construction and applies them only in init; every other method
 * forwards straight to MobclickAgent without touching these fields. The event calls share
 * withLabel, which merges the label into a copy of the properties. The exposure call instead
 * passes its properties as given, with the page name as the event id.
 */
package com.melsania.sdk.analyticscenter.umeng;

import android.app.Application;
import android.content.Context;

import com.melsania.sdk.analyticscenter.manager.IAnalyticsPlugin;
import com.melsania.sdk.analyticscenter.manager.IExecuteCallback;
import com.melsania.sdk.analyticscenter.manager.ScenesType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter that forwards the analytics plugin calls to the UMeng analytics SDK. Activities count as
 * sessions (onResume/onPause), fragments as pages (onPageStart/onPageEnd). Control and exposure
 * events are plain UMeng events; the label goes in as the "label" property. UMeng has none of the
 * UT execute actions, so execute always reports failure.
 */
public class UMAnalyticsPlugin implements IAnalyticsPlugin {

    private String appKey;
    private String channel;
    private int deviceType;
    private String pushSecret;
    private ScenesType scenesType;
    private String secretKey;
    private boolean enableDebug;
    private boolean enableCrash;

    public UMAnalyticsPlugin(String appKey, String channel, int deviceType, String pushSecret, ScenesType scenesType, String secretKey, boolean enableDebug, boolean enableCrash) {
        this.appKey = appKey;
        this.channel = channel;
        this.deviceType = deviceType;
        this.pushSecret = pushSecret;
        this.scenesType = scenesType;
        this.secretKey = secretKey;
        this.enableDebug = enableDebug;
        this.enableCrash = enableCrash;
    }

    @Override
    public void init(Application application) {
        // Logging is set before UMConfigure.init runs.
        UMConfigure.setLogEnabled(enableDebug);
        UMConfigure.init(application, appKey, channel, deviceType, pushSecret);
        // Any scenes type other than GAME, null included, maps to the normal scenario.
        MobclickAgent.setScenarioType(application, scenesType == ScenesType.GAME ? MobclickAgent.EScenarioType.E_UM_GAME : MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Set only when a secret was given; with null, this class leaves the secret unset.
        if (secretKey != null) {
            MobclickAgent.setSecret(application, secretKey);
        }
        // enableCrash decides whether MobclickAgent catches uncaught exceptions.
        MobclickAgent.setCatchUncaughtExceptions(enableCrash);
    }

    @Override
    public void onResume(Context context, String pageName) {
        // pageName is not used; the session is tied to the context.
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(Context context, String pageName) {
        MobclickAgent.onPause(context);
    }

    @Override
    public void onPageStart(Context context, String pageName) {
        // Pages are keyed by name only, and context is not used.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPageEnd(Context context, String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onCustomEvent(Context context, String eventId, String label, Map<String, String> properties) {
        MobclickAgent.onEvent(context, eventId, withLabel(label, properties));
    }

    @Override
    public void onControlEvent(Context context, String eventId, String label, Map<String, String> properties) {
        // Sent exactly like a custom event, so the two cannot be told apart in UMeng.
        MobclickAgent.onEvent(context, eventId, withLabel(label, properties));
    }

    @Override
    public void onEventValue(Context context, String eventId, String label, Map<String, String> properties, int val) {
        // val is sent as the event's numeric value alongside the merged properties.
        MobclickAgent.onEventValue(context, eventId, withLabel(label, properties), val);
    }

    @Override
    public void onCustomeExposurePage(Context context, String pageName, Map<String, String> properties) {
        // The page name becomes the event id, and properties skip the label copy, so a null map is
        // passed on as null.
        MobclickAgent.onEvent(context, pageName, properties);
    }

    @Override
    public void reportError(Context context, String error) {
        MobclickAgent.reportError(context, error);
    }

    @Override
    public void reportError(Context context, Throwable throwable) {
        MobclickAgent.reportError(context, throwable);
    }

    @Override
    public void execute(String action, Map<String, Object> params, IExecuteCallback callback) {
        // With a null callback the unsupported call is dropped silently.
        if (callback != null) {
            callback.failed("execute " + action + " not supported");
        }
    }

    @Override
    public void destory(Context context) {
        // Reached through destory; tells MobclickAgent the process is ending.
        MobclickAgent.onKillProcess(context);
    }

    private static Map<String, String> withLabel(String label, Map<String, String> properties) {
        // Copies the map so the caller's map is never changed. For example, properties {id=7} with
        // label home become {id=7, label=home}, and a label replaces any "label" key already
        // present.
        Map<String, String> map = properties != null ? new HashMap<>(properties) : new HashMap<String, String>();
        if (label != null) {
            map.put("label", label);
        }
        return map;
    }
}
