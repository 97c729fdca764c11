/*
 * Adapts the UT analytics SDK to the IAnalyticsPlugin interface. The constructor captures the app
 * key, auth code, version, channel and the debug and crash switches, and init hands them to the UT
 * singleton through an IUTApplication callback. The page and event methods then build UT hits or
 * call UT's shared default tracker directly. execute dispatches named actions whose parameters
 * arrive in a loosely typed map, and reports the outcome through an optional callback.
 */
package com.melsania.sdk.analyticscenter.ut;

import android.app.Application;
import android.content.Context;

import com.melsania.sdk.analyticscenter.manager.IAnalyticsPlugin;
import com.melsania.sdk.analyticscenter.manager.IExecuteCallback;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.core.sign.UTSecurityThridRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Iterator;
import java.util.Map;

public class UTAnalyticsPlugin implements IAnalyticsPlugin {


    /**
     * Selects which request signer init supplies: the constructor picks Third whenever an auth
     * code is given and Second when it is null.
     */
    public enum AuthMode {
        Second,//二方验签，默认模式
        Third//三方验签
    }

    private String appKey;
    private String appVersion;
    private String channel;
    private AuthMode authMode;
    private String authCode;
    private boolean enableCrash = true;
    private boolean enableDebug = false;

    /**
     * The auth mode is derived from authCode alone. Passing null gives Second, so requests are
     * signed with the app key only; a non-null code gives Third, which signs with both key and
     * code.
     */
    public UTAnalyticsPlugin(String appKey, String authCode, String appVersion, String channel, boolean enableDebug, boolean enableCrash) {
        if (authCode == null) {
            this.authMode = AuthMode.Second;
        } else {
            this.authMode = AuthMode.Third;
        }
        this.appKey = appKey;
        this.authCode = authCode;
        this.appVersion = appVersion;
        this.channel = channel;
        this.enableDebug = enableDebug;
        this.enableCrash = enableCrash;

    }

    @Override
    public void init(Application application) {
        // The anonymous IUTApplication reads this plugin's fields each time UT calls it, so it
        // reports the values set in the constructor. No crash listener is supplied, and the system
        // is reported as not Aliyun OS.
        UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication() {
            @Override
            public String getUTAppVersion() {
                return appVersion;
            }

            @Override
            public String getUTChannel() {
                return channel;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                // The final else returns the same signer as Second; it could only be reached with
                // a null authMode, which the constructor never leaves.
                if (authMode == AuthMode.Second) {
                    return new UTSecuritySDKRequestAuthentication(appKey);
                } else if (authMode == AuthMode.Third) {
                    return new UTSecurityThridRequestAuthentication(appKey, authCode);
                } else {
                    return new UTSecuritySDKRequestAuthentication(appKey);
                }
            }

            @Override
            public boolean isUTLogEnable() {
                return enableDebug;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                // UT asks whether its crash handler is disabled, so the enableCrash flag is
                // inverted here: passing true to the constructor keeps the handler on.
                return !enableCrash;
            }

            @Override
            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }

            @Override
            public boolean isAliyunOsSystem() {
                return false;
            }
        });


    }


    @Override
    public void destory(Context context) {

    }


    @Override
    public void onResume(Context context, String pageName) {
        // Opens pageName on the default tracker for this context.
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(context, pageName);
    }

    @Override
    public void onPause(Context context, String pageName) {
        // Only the context is passed to pageDisAppear; pageName is not used here.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(context);
    }

    @Override
    public void onPageStart(Context context, String pageName) {
        // Closes the current page for the context before opening pageName with
        // pageAppearDonotSkip, so consecutive calls each end the previous page before starting the
        // next.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(context);
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(context, pageName);
    }

    @Override
    public void onPageEnd(Context context, String pageName) {
    }

    /**
     * 事件跟踪
     *
     * @param pageName    页面名称
     * @param eventName   事件名
     */
    @Override
    public void onCustomEvent(Context context, String pageName, String eventName, Map<String, String> properties) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        builder.setEventPage(pageName);
        // Properties are attached only when the map is non-null and non-empty; otherwise the event
        // is sent with just its page and name.
        if (properties != null && !properties.isEmpty())
            builder.setProperties(properties);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void onControlEvent(Context context, String pageName, String controlName, Map<String, String> properties) {
        // Control hits take the page and control name in the constructor instead of through
        // setEventPage.
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
        if (properties != null && !properties.isEmpty()) {
            builder.setProperties(properties);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void onEventValue(Context context, String pageName, String eventName, Map<String, String> properties, int time_millis) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
        builder.setEventPage(pageName);
        // time_millis is attached as the event duration; apart from that this matches
        // onCustomEvent.
        builder.setDurationOnEvent(time_millis);
        if (properties != null && !properties.isEmpty())
            builder.setProperties(properties);

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void onCustomeExposurePage(Context context, String pageName, Map<String, String> map) {
        // Sends a hit built from pageName, the fixed value 2201, three null arguments and the map
        // as given, without the empty check that the other event methods apply.
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, 2201, null, null, null, map);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }


    @Override
    public void reportError(Context context, String erroInfo) {
        // Both reportError overloads send a custom event named "error" that carries the text in a
        // property also named "error".
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("error");
        builder.setProperty("error",erroInfo);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void reportError(Context context, Throwable ex) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("error");
        // toString gives the class name plus the message, e.g. an IllegalStateException with
        // message "x" becomes "java.lang.IllegalStateException: x".
        builder.setProperty("error",ex.toString());
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void execute(String actionType, Map<String, Object> param, IExecuteCallback executeCallback) {
        // An unknown action type falls through the switch with no callback at all, and a null
        // actionType makes the String switch throw NullPointerException. Each known action checks
        // its required keys, calls the tracker, then calls successful; a missing key calls failed
        // instead.
        switch (actionType) {
            case "updateNextPageProperties":
                if (param.containsKey("nextPageProperties")) {
                    // The value is cast to a raw Map without a check, so a value of another type
                    // throws ClassCastException before any callback runs.
                    Map propertie = (Map) param.get("nextPageProperties");
                    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(propertie);
                    if (executeCallback != null)
                        executeCallback.successful("execute updateNextPageProperties success");
                } else {
                    if (executeCallback != null)
                        executeCallback.failed("execute updateNextPageProperties failed");
                }
                break;
            case "updatePageProperties":
                if (param.containsKey("pageName") && param.containsKey("pageProperties")) {
                    String pageName = (String) param.get("pageName");
                    Map propertie = (Map) param.get("pageProperties");
                    UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageName, propertie);
                    if (executeCallback != null)
                        executeCallback.successful("execute updatePageProperties success");
                } else {
                    if (executeCallback != null)
                        executeCallback.failed("execute updatePageProperties failed");
                }
                break;
            case "skipPage":
                // skipPage takes its Context from the parameter map rather than from an argument.
                if (param.containsKey("context")) {
                    Context context = (Context) param.get("context");
                    UTAnalytics.getInstance().getDefaultTracker().skipPage(context);
                    if (executeCallback != null)
                        executeCallback.successful("execute skipPage success");
                } else {
                    if (executeCallback != null)
                        executeCallback.failed("execute skipPage failed");
                }
                break;
            case "setGlobalProperty":
                if (param.containsKey("globalProperty")) {
                    Map globalPropertie = (Map) param.get("globalProperty");
                    // Entries are applied one at a time as global properties. Keys and values must
                    // be Strings or the casts throw ClassCastException, and entries set before
                    // such a failure stay set.
                    Iterator iterator = globalPropertie.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty((String) entry.getKey(), (String) entry.getValue());
                    }


                    if (executeCallback != null)
                        executeCallback.successful("execute setGlobalProperty success");
                } else {
                    if (executeCallback != null)
                        executeCallback.failed("execute setGlobalProperty failed");
                }
                break;
            case "turnOffAutoPageTrack":
                // Needs no parameters, so it reports success whenever a callback is given.
                UTAnalytics.getInstance().turnOffAutoPageTrack();
                if (executeCallback != null)
                    executeCallback.successful("execute turnOffAutoPageTrack success");
                break;

            // Makes the same call as the second half of onPageStart, but without closing the
            // current page first.
            case "pageAppearDonotSkip":
                if (param.containsKey("context") && param.containsKey("pageName")) {
                    Context context = (Context) param.get("context");
                    String pageName = (String) param.get("pageName");
                    UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(context, pageName);
                    if (executeCallback != null)
                        executeCallback.successful("execute pageAppearDonotSkip success");
                } else {
                    if (executeCallback != null)
                        executeCallback.failed("execute pageAppearDonotSkip failed");
                }
                break;


        }
    }

}
