/*
 * Re-registers WindVane's Base plugin as a subclass that takes over several actions and passes the
 * rest to WVBase. openWindow sends a URL through the app router, openBrowser hands it to the
 * system as a view intent, title and navigation bar actions go to StrategyManager's navigation bar
 * strategy, and getDeviceInfo returns device and app identifiers. Every action handled here
 * returns true, even when it answers the page with an error.
 */
package com.melsania.thanos.container.windvane.plugin;

import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVBase;
import android.taobao.windvane.util.PhoneInfo;

import com.melsania.thanos.container.HyGlobal;
import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.container.common.strategy.StrategyManager;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.utils.DeviceUtils;
import com.melsania.thanos.utils.NetWorkUtils;
import com.alibaba.fastjson.JSON;

import mtopsdk.mtop.deviceid.DeviceIDManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重标定了 {@link WVBase}的注册宏
 *
 */
public class WVBasePlugin extends WVBase {


    /**
     * 注册插件
     */
    public static void register() {
        WVPluginManager.registerPlugin("Base", WVBasePlugin.class);
    }


    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if ("openWindow".equals(action)) {

            ThaLog.d("Base", "params--" + params);
            WVResult result = new WVResult();
            try {
                JSONObject jo = new JSONObject(params);
                // Requires a non-empty "url" string. Example: {"url":""} fails this check and gets
                // an error with no message, while params that are not a JSON object reach the
                // JSONException branch and get "Incorrect parameters.".
                if (jo.length() > 0 && jo.has("url")
                        && jo.getString("url") != null && !"".equals(jo.getString("url"))) {
                    String url = jo.getString("url");
                    Router.openURL(mContext, url, null, true);
                    callbackContext.success();
                } else {
                    callbackContext.error(result);
                }
            } catch (JSONException e) {
                result.addData("msg", "Incorrect parameters.");
                callbackContext.error(result);
            } catch (Exception e) {
                // Any other failure, such as the router throwing, gets an error with no message.
                callbackContext.error(result);
            }
            return true;
        } else if ("openBrowser".equals(action)) {
            return openBrowser(callbackContext, params);
        } else if ("setTitle".equals(action)) {
            return setTitle(callbackContext, params);
        } else if ("hideNavBar".equals(action)) {
            return hideNavBar(callbackContext, params);
        } else if ("showNavBar".equals(action)) {
            return showNavBar(callbackContext, params);
        } else if ("getDeviceInfo".equals(action)) {
            return getDeviceInfo(callbackContext, params);
        }
        // Actions not listed above fall through to WVBase's own handling.
        return super.execute(action, params, callbackContext);
    }

    private boolean setTitle(WVCallBackContext callbackContext, String params) {

        // params is parsed with fastjson here; the strategy answers the page through the
        // WXWVResult.
        StrategyManager.getInstance().getNavigationBarStrategy().setTitle(new WXWVResult(callbackContext), JSON.parseObject(params));
        return true;
    }

    private boolean openBrowser(WVCallBackContext callbackContext, String params) {
        WVResult result = new WVResult();
        try {
            // Same validation and error answers as openWindow.
            JSONObject jo = new JSONObject(params);
            if (jo.length() > 0 && jo.has("url")
                    && jo.getString("url") != null && !"".equals(jo.getString("url"))) {
                String url = jo.getString("url");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // A failed start, such as no app able to view the URI, lands in the generic catch
                // and the page gets an error.
                mContext.startActivity(intent);
                callbackContext.success();
            } else {
                callbackContext.error(result);
            }
        } catch (JSONException e) {
            result.addData("msg", "Incorrect parameters.");
            callbackContext.error(result);
        } catch (Exception e) {
            callbackContext.error(result);
        }
        return true;
    }

    private boolean hideNavBar(WVCallBackContext callbackContext, String params) {
        StrategyManager.getInstance().getNavigationBarStrategy().hide(new WXWVResult(callbackContext), JSON.parseObject(params));
        return true;
    }

    private boolean showNavBar(WVCallBackContext callbackContext, String params) {
        StrategyManager.getInstance().getNavigationBarStrategy().show(new WXWVResult(callbackContext), JSON.parseObject(params));
        return true;
    }

    /**
     * params is ignored; all fields come from global config and device lookups.
     */
    private boolean getDeviceInfo(WVCallBackContext callbackContext, String params) {
        WVResult result = new WVResult();
        try {
            result.addData("ttid", HyGlobal.instance().getCoreConfig().getTtid());
            result.addData("model", DeviceUtils.getDeviceModel());
            result.addData("network", NetWorkUtils.getNetworkType(mContext));
            // The device ID is read through get() and cast to String, keyed by the core config's
            // app key.
            result.addData("deviceId", (String) DeviceIDManager.getInstance().getDeviceID(mContext, HyGlobal.instance().getCoreConfig().getAppKey()).get());
            // Client time is epoch milliseconds as text, e.g. 1700000000000 becomes
            // "1700000000000".
            result.addData("clientTime", Long.toString(System.currentTimeMillis()));
            result.addData("imei", PhoneInfo.getImei(mContext));
            callbackContext.success(result);
        } catch (Exception e) {
            // The error result carries whichever fields were already added before the exception.
            callbackContext.error(result);
        }
        return true;
    }


}
