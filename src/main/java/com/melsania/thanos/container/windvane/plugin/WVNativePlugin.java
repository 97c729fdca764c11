/*
 * Lets a page close the current screen: nativeBack finishes the top activity tracked by
 * AppLifecycleManager and reports success.
 */
package com.melsania.thanos.container.windvane.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.melsania.thanos.core.framework.lifecycle.AppLifecycleManager;

/**
 * 提供Web可调用本地方法的Plugin
 *
 */
public class WVNativePlugin extends WVApiPlugin {
    /**
     * 注册插件
     */
    public static void register() {
        WVPluginManager.registerPlugin("WVNative", WVNativePlugin.class);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if("nativeBack".equals(action)) {
            // The top activity need not be the one hosting this webview.
            AppLifecycleManager.getInstance().getTopActivity().finish();

            callbackContext.success();
            return true;
        }
        // Unknown actions get an error sent to the page as well as a false return.
        callbackContext.error();
        return false;
    }
}
