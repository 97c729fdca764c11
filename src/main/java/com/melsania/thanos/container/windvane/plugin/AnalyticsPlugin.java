/*
 * JavaScript bridge plugin that maps page analytics calls onto ThaAnalyticsBridge. Each call
 * parses the params string as a JSON object, picks a bridge method by action name, and passes a
 * WXWVResult wrapping the callback so the bridge answers the page.
 */
package com.melsania.thanos.container.windvane.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.analytics.ThaAnalyticsBridge;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 桥接所有的分析接口
 */
public class AnalyticsPlugin extends WVApiPlugin {

    public static final String API_SERVER_NAME = "AnalyticsPlugin";

    /**
     * 注册插件
     */
    public static void register() {
        WVPluginManager.registerPlugin(API_SERVER_NAME, AnalyticsPlugin.class);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {

        ThaAnalyticsBridge analyticsBridge = new ThaAnalyticsBridge();
        WXWVResult result = new WXWVResult(callbackContext);

        // A null parse result becomes an empty object, so every getter below returns null or 0
        // instead of failing.
        JSONObject requestParams = JSONObject.parseObject(params);
        if (requestParams == null) {
            requestParams = new JSONObject();
        }

        if ("onControlEvent".equals(action)) {
            // A missing "map" reaches the bridge as null; a non-object value fails the Map cast.
            analyticsBridge.onControlEvent(requestParams.getString("pageName"), requestParams.getString("controlName"),
                (Map) requestParams.get("map"), result);
        } else if ("onCustomEvent".equals(action)) {
            analyticsBridge.onCustomEvent(requestParams.getString("pageName"), requestParams.getString("eventLabel"),
                (Map) requestParams.get("map"), result);
        } else if ("onEventValue".equals(action)) {
            // getIntValue gives 0 when "du" is absent.
            analyticsBridge.onEventValue(requestParams.getString("pageName"), requestParams.getString("eventId"),
                (Map) requestParams.get("map"), requestParams.getIntValue("du"), result);
        } else if ("onCustomeExposurePage".equals(action)) {
            analyticsBridge.onCustomeExposurePage(requestParams.getString("pageName"), (Map) requestParams.get("map"),
                result);
        } else if ("reportError".equals(action)) {
            analyticsBridge.reportError(requestParams.getString("error"), result);
        } else if ("execute".equals(action)) {
            // Lets the page name an arbitrary bridge method and its params map.
            analyticsBridge.execute(requestParams.getString("method"), (Map) requestParams.get("params"),
                result);

        } else if ("commit".equals(action)) {
            // commit and commitut return true but only log; the page's callback is never answered.
            ThaLog.d(API_SERVER_NAME, "commit is not support");
        } else if ("commitut".equals(action)) {
            ThaLog.d(API_SERVER_NAME, "commitut is not support");
        } else {
            // Unknown actions return false so WindVane treats them as not handled here.
            return false;
        }

        return true;
    }
}
