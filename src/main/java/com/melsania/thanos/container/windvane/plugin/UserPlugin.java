/*
 * Exposes login and session calls to pages. Each action maps one-to-one onto a ThaLoginBridge
 * method that answers the page through a WXWVResult wrapping the callback; unknown actions return
 * false.
 */
package com.melsania.thanos.container.windvane.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.core.services.login.ThaLoginBridge;
import com.alibaba.fastjson.JSONObject;

public class UserPlugin extends WVApiPlugin {

    public static final String API_SERVER_NAME = "API";

    /**
     * 注册插件
     */
    public static void register() {
        WVPluginManager.registerPlugin(API_SERVER_NAME, UserPlugin.class);
    }



    public UserPlugin() {

    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // A new bridge and result are built for every call, so the plugin keeps no login state
        // itself.
        ThaLoginBridge loginBridge = new ThaLoginBridge();

        WXWVResult result = new WXWVResult(callbackContext);
        if ("login".equals(action)) {
            loginBridge.login(result);
            return true;
        } else if ("autoLogin".equals(action)) {
            loginBridge.autoLogin(result);
            return true;
        } else if ("logout".equals(action)) {
            loginBridge.logout(result);
            return true;
        } else if ("getUserInfo".equals(action)) {
            loginBridge.getUserInfo(result);
            return true;
        } else if ("isLogin".equals(action)) {
            loginBridge.isLogin(result);
            return true;
        } else if ("checkSessionValid".equals(action)) {
            loginBridge.checkSessionValid(result);
            return true;
        } else if ("execute".equals(action)) {
            // Only execute reads params: it forwards a method name and the nested "params" object;
            // the other actions ignore params.
            JSONObject parseParams = JSONObject.parseObject(params);
            loginBridge.execute(parseParams.getString("method"), parseParams.getJSONObject("params"), result);

            return true;
        }
        return false;
    }



}
