/*
 * Handles WebAppInterface calls about the navigation bar and closing the screen. Title, right-item
 * and show/hide requests go to StrategyManager's navigation bar strategy; some navigation bar
 * actions are answered with success and do nothing else; pop answers success and then finishes the
 * top activity. Unknown actions return false.
 */
package com.melsania.thanos.container.windvane.plugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;

import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.container.common.strategy.StrategyManager;
import com.melsania.thanos.core.framework.lifecycle.AppLifecycleManager;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册WebAppInterface的bridge
 */
public class WVWebAppInterface extends WVApiPlugin {
    private static final String TAG = "windvane.WVWebAppInterface";

    public static void register(){
        WVPluginManager.registerPlugin("WebAppInterface", WVWebAppInterface.class);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        ThaLog.d(TAG, "action=" + action + ",params=" + params);

        if ("enableHookNativeBack".equals(action)) {
            // 这个plugin里没有实现,统一返回成功
            new WXWVResult(callbackContext).sampleSuccess();
        } else if ("setNaviBarHidden".equals(action)) {
            setNaviBarHidden(callbackContext, params);
        } else if("setNaviBarMoreItem".equals(action) || "clearNaviBarMoreItem".equals(action)
                || "clearNaviBarRightItem".equals(action)){
            // 这个plugin里没有实现,统一返回成功
            new WXWVResult(callbackContext).sampleSuccess();
        } else if ("setNaviBarRightItem".equals(action)) {
            // params is parsed with fastjson and handed, with the result, to the strategy, which
            // answers the page.
            StrategyManager.getInstance().getNavigationBarStrategy().setRightItem(new WXWVResult(callbackContext), JSON.parseObject(params));
        }else if ("updateBadgeText".equals(action)){
            // 这个plugin里没有实现,统一返回成功
            new WXWVResult(callbackContext).sampleSuccess();
        }else if ("setCustomPageTitle".equals(action)){
            StrategyManager.getInstance().getNavigationBarStrategy().setTitle(new WXWVResult(callbackContext), JSON.parseObject(params));
        }
        else if ("pop".equals(action)) {

            // The answer is sent before the top activity is finished.
            new WXWVResult(callbackContext).sampleSuccess();
            AppLifecycleManager.getInstance().getTopActivity().finish();
            return true;
        } else {
            // Every branch above except pop falls out to the shared true return below.
            return false;
        }
        return true;
    }

    private void setNaviBarHidden(WVCallBackContext callbackContext, String params) {
        WXWVResult wXWVResult = new WXWVResult(callbackContext);
        // Null or empty params get a failure with a message and never reach the strategy.
        if (TextUtils.isEmpty(params)) {
            wXWVResult.addData("msg", "params is null");
            wXWVResult.sampleFailure();
            return;
        }
        try {
            JSONObject jo = new JSONObject(params);
            // "hidden" must read as "1" or "0"; getString also turns a numeric 1 into "1". A
            // missing key throws into the catch, and any other value changes nothing.
            if ("1".equals(jo.getString("hidden"))) {
                StrategyManager.getInstance().getNavigationBarStrategy().hide(wXWVResult, JSON.parseObject(params));
            } else if ("0".equals(jo.getString("hidden"))) {
                StrategyManager.getInstance().getNavigationBarStrategy().show(wXWVResult, JSON.parseObject(params));
            }
            // Success is sent whether or not hide or show ran, the same result having been passed
            // to the strategy.
            wXWVResult.sampleSuccess();
        } catch (JSONException e) {
            // Params that are not a JSON object, or that lack "hidden", get this failure.
            wXWVResult.addData("msg", "parse params error");
            wXWVResult.sampleFailure();
        }
    }
}
