/*
 * Exposes the notifyMessageTab action to WindVane pages under the plugin name tabControl; register
 * must be called before any page can reach it.
 */
package com.melsania.mofun.container.birdge.tabcontrol;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.melsania.thanos.container.WXWVResult;
import com.alibaba.fastjson.JSONObject;

public class TabControlPlugin extends WVApiPlugin {

    public static void register() {
        WVPluginManager.registerPlugin("tabControl", TabControlPlugin.class);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // The raw params string is parsed into JSON here; true marks the action as handled, and
        // any other action name returns false.
        if (action.equals("notifyMessageTab")) {
            TabControlHelper.notifyMessageTab(mContext,
                    JSONObject.parseObject(params), new WXWVResult(callback));
            return true;
        }
        return false;
    }

}
