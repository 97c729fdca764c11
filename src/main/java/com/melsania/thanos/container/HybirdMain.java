/*
 * Starts the hybrid runtime: it probes whether a debug tool class can be loaded, then initialises
 * Weex and WindVane through DefaultInitializer.
 */
package com.melsania.thanos.container;

import android.app.Application;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;

import com.taobao.weex.common.WXException;

public class HybirdMain {

    public static final String sDebugClass = "com.melsania.thanos.container.HotRefreshDebugTool";

    public static boolean isSupportDevTools;

    public static void init(Application application, HybirdConfig hybridConfig) {
        //初始化开发工具
        try {
            // isSupportDevTools stays false if the class cannot be loaded; any Throwable is
            // swallowed.
            Class.forName(sDebugClass);
            isSupportDevTools = true;
        } catch (Throwable e) {
            // do nothing
        }
        //初始化容器Weex,WindVane
        try {
            DefaultInitializer.init(application, hybridConfig);
        } catch (WXException e) {
            // A WXException is printed and init still returns normally.
            e.printStackTrace();
        }

    }

    public static void updateWVParamsIfNeed(WVAppParams params) {
        // Replaces the WindVane global parameters on each call.
        GlobalConfig.getInstance().initParams(params);
    }

}
