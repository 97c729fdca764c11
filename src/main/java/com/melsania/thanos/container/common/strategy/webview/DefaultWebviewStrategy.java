/*
 * Picks the web view a hybrid container hosts. A proxy supplied in the config takes priority;
 * otherwise the target URI's hardware flag chooses between the two WindVane view classes.
 */
package com.melsania.thanos.container.common.strategy.webview;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;

import com.melsania.thanos.container.HybirdContainer;

/**
 * <p>
 * 默认的Webview的策略为windvane的Webview
 * </p >
 *
 */
public class DefaultWebviewStrategy implements IWebviewStrategy {
    @Override
    public IWVWebView getWebview(Context context, HybirdContainer.Config config) {

        //use custom webviewExProxy first, if config
        if (config.customWebViewProxy != null) {
            return config.customWebViewProxy.getWebView();
        }

        // A missing hardware parameter defaults to true and gives WVUCWebView. Only a false-like
        // value, such as hardware=false or hardware=0, selects WVWebView.
        if (config.targetURI.getBooleanQueryParameter("hardware", true)) {
            return new WVUCWebView(context);
        } else {
            return new WVWebView(context);
        }
    }
}
