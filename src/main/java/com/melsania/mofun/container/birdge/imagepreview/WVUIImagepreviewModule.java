/*
 * Weex module exposing the two image preview calls to JavaScript. Each call creates a new
 * ThaImagePrevewBridge and wraps the JS callback in WXWVResult so the bridge can reply.
 */
package com.melsania.mofun.container.birdge.imagepreview;

import com.melsania.thanos.container.WXWVResult;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WVUIImagepreviewModule extends WXModule {

    @JSMethod
    public void showImagepreview(String sourceContent, JSCallback jsCb) {
        new ThaImagePrevewBridge().showImagepreview(sourceContent, new WXWVResult(jsCb));
    }

    @JSMethod
    public void showVerticalImagepreview(String sourceContent, JSCallback jsCb) {
        new ThaImagePrevewBridge().showVerticalImagepreview(sourceContent, new WXWVResult(jsCb));
    }
}
