/*
 * Weex module exposing showWheelPanel to JavaScript. It passes the instance's context to
 * PickerHelper and wraps the callback in WXWVResult for the reply.
 */
package com.melsania.mofun.container.birdge.pickerwheelview;

import com.melsania.thanos.container.WXWVResult;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class PickerWheelModule extends WXModule {


    @JSMethod
    public void showWheelPanel(String params, JSCallback jsCallback){
        PickerHelper.showWheelPanel(mWXSDKInstance.getContext(), params, new WXWVResult(jsCallback));
    }
}
