package com.melsania.thanos.container.weex.module;

import com.melsania.thanos.core.framework.router.Router;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * The "event" module: a page opens another page by URL, through the app's Router from the page's context.
 */
public class WXEventModule extends WXModule {

    @JSMethod
    public void openURL(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Router.openURL(mWXSDKInstance.getContext(), url);
    }
}
