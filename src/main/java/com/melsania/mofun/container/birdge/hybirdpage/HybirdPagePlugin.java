/*
 * Exposes HybirdPageHelper to WindVane pages. register() must run before a page can call the
 * plugin, and execute dispatches the open and close actions with the plugin's context.
 */
package com.melsania.mofun.container.birdge.hybirdpage;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSONObject;
import com.melsania.thanos.container.WXWVResult;

/**
 * WindVane entry point ("HybirdPage") of HybirdPageHelper.
 */
public class HybirdPagePlugin extends WVApiPlugin {

    public static void register() {
        WVPluginManager.registerPlugin("HybirdPage", HybirdPagePlugin.class);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("open".equals(action)) {
            // params is parsed as one JSON object. Returning false for any other action reports it
            // as not handled by this plugin.
            HybirdPageHelper.open(mContext, JSONObject.parseObject(params), new WXWVResult(callback));
            return true;
        }
        if ("close".equals(action)) {
            HybirdPageHelper.close(mContext, new WXWVResult(callback));
            return true;
        }
        return false;
    }
}
