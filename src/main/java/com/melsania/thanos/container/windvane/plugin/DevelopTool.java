/*
 * Adds one action, configCenterData, to WindVane's develop tool plugin; it returns the Orange
 * config center's index and configs to the page, and every other action goes to the parent class.
 */
package com.melsania.thanos.container.windvane.plugin;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVDevelopTool;

import com.taobao.orange.ConfigCenter;

/**
 * 调试服务
 */
public class DevelopTool extends WVDevelopTool {

    /**
     * 注册插件
     */
    public static void register(){
        // Registered under the name WVDevelopTool, so pages calling that plugin reach this class.
        WVPluginManager.registerPlugin("WVDevelopTool", DevelopTool.class, true);
    }


    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if("configCenterData".equals(action)){

            configCenterData(params, callback);
            return true;
        }
        return super.execute(action, params, callback);
    }


    /**
     * The params are ignored; the result always holds the full index and configs.
     */
    public final void configCenterData(String params, WVCallBackContext callback) {
        WVResult result = new WVResult();

        result.setData(ConfigCenter.getInstance().getIndexAndConfigs());
        callback.success(result);
    }


}
