/*
 * Bridges page network requests: the send action passes the params string unchanged to the shared
 * ThaNetworkBridge, which answers the page through a WXWVResult wrapping the callback.
 */
package com.melsania.thanos.container.windvane.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WindVaneInterface;

import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.core.services.network.ThaNetworkBridge;

public class NetworkPlugin extends WVApiPlugin {


    public static final String API_SERVER_NAME = "MtopWVPlugin";

    /**
     * 注册插件
     */
    public static void register() {
        WVPluginManager.registerPlugin(API_SERVER_NAME, NetworkPlugin.class);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {

        if ("send".equals(action)) {

            sendMtop(params, callbackContext);

            return true;
        }
        // Every action other than send is reported as not handled.
        return false;
    }

    @WindVaneInterface
    public void sendMtop(String params, WVCallBackContext callbackContext) {

        ThaNetworkBridge networkBridge = ThaNetworkBridge.getInstance();

        WXWVResult result = new WXWVResult(callbackContext);
        // No parsing happens here; the bridge reads the request from the raw string and answers
        // through the result.
        networkBridge.sendMtop(params, result);
    }

}
