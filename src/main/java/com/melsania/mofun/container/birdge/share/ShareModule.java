/*
 * Weex module exposing showShareView to JS. It wraps the JS callback in a WXWVResult and passes
 * the page's context and JSON argument to ShareHelper.
 */
package com.melsania.mofun.container.birdge.share;

import com.melsania.thanos.container.WXWVResult;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class ShareModule extends WXModule {

    @JSMethod
    public void showShareView(JSONObject map, JSCallback strResult) {
        ShareHelper.showShareView(mWXSDKInstance.getContext(), map, new WXWVResult(strResult));
    }

}
