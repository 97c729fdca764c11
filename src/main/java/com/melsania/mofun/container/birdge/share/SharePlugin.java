/*
 * WindVane plugin, registered under the name "shareManager", that forwards the "showShareView"
 * action to ShareHelper with a WXWVResult around the WindVane callback.
 */
package com.melsania.mofun.container.birdge.share;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.melsania.thanos.container.WXWVResult;
import com.alibaba.fastjson.JSONObject;

public class SharePlugin extends WVApiPlugin {

    public static void register() {
        WVPluginManager.registerPlugin("shareManager", SharePlugin.class);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // The params string is parsed as a JSON object. Any other action returns false and is left
        // unhandled.
        if (action.equals("showShareView")) {
            ShareHelper.showShareView(mContext, JSONObject.parseObject(params), new WXWVResult(callback));
            return true;
        }
        return false;
    }
}
