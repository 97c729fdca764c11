/*
 * Exposes HybirdPageHelper's open and close to Weex JS. It passes the context of the Weex instance
 * that owns this module and wraps the JS callback in a WXWVResult.
 */
package com.melsania.mofun.container.birdge.hybirdpage;

import com.alibaba.fastjson.JSONObject;
import com.melsania.thanos.container.WXWVResult;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Weex entry point ("HybirdPage") of HybirdPageHelper.
 */
public class HybirdPageModule extends WXModule {

    @JSMethod
    public void open(JSONObject param, JSCallback callback) {
        HybirdPageHelper.open(mWXSDKInstance.getContext(), param, new WXWVResult(callback));
    }

    @JSMethod
    public void close(JSCallback callback) {
        HybirdPageHelper.close(mWXSDKInstance.getContext(), new WXWVResult(callback));
    }
}
