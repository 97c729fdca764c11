package com.melsania.thanos.container.weex.module.windvane;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * The "windvane" module: a Weex page calls a WindVane plugin as an H5 page does, with {class, method, data}. The
 * plugin runs without a web view and its answer (the result JSON, "ret" telling success from failure) comes back
 * to the page's callback; an unknown plugin or action answers a failure.
 */
public class WXWindVaneModule extends WXModule {

    @JSMethod
    public void call(String params, final JSCallback callback) {
        JSONObject call = JSON.parseObject(params);
        WVCallBackContext answer = new WVCallBackContext(null, null) {
            @Override
            protected void callback(boolean success, String result, boolean keepAlive) {
                if (callback == null) {
                    return;
                }
                Object data = result != null && result.trim().startsWith("{") ? JSON.parseObject(result) : result;
                if (keepAlive) {
                    callback.invokeAndKeepAlive(data);
                } else {
                    callback.invoke(data);
                }
            }
        };
        WVApiPlugin plugin = WVPluginManager.createPlugin(call.getString("class"), mWXSDKInstance.getContext(), null);
        if (plugin == null || !plugin.execute(call.getString("method"), call.getString("data"), answer)) {
            answer.error();
        }
    }
}
