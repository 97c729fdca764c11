/*
 * Exposes notifyMessageTab to Weex JavaScript: the page's context and a WXWVResult wrapping the JS
 * callback go to TabControlHelper, which does all the work.
 */
package com.melsania.mofun.container.birdge.tabcontrol;

import com.melsania.thanos.container.WXWVResult;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class TabControlModule extends WXModule {

    /**
     * notify new message count
     */
    @JSMethod
    public void notifyMessageTab(JSONObject param, JSCallback callback) {
        TabControlHelper.notifyMessageTab(
                mWXSDKInstance.getContext(), param, new WXWVResult(callback));
    }

}
