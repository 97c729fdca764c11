/*
 * WindVane plugin exposing the same two preview actions under the service name WVUIImagepreview.
 * register adds the class to WVPluginManager under that name, which lets web pages reach execute.
 */
package com.melsania.mofun.container.birdge.imagepreview;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.melsania.thanos.container.WXWVResult;

public class WVUIImagepreviewPlugin extends WVApiPlugin {

    public static final String API_SERVER_NAME = "WVUIImagepreview";

    public static void register(){
        WVPluginManager.registerPlugin(API_SERVER_NAME, WVUIImagepreviewPlugin.class);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        ThaImagePrevewBridge bridge = new ThaImagePrevewBridge();
        WXWVResult wvResult = new WXWVResult(callbackContext);
        // Returning true marks the action as handled. Any other action name returns false, and no
        // callback is sent.
        if ("showImagepreview".equals(action)){
            bridge.showImagepreview(params, wvResult);
            return true;
        }else if ("showVerticalImagepreview".equals(action)){
            bridge.showVerticalImagepreview(params, wvResult);
            return true;
        }
        return false;
    }
}
