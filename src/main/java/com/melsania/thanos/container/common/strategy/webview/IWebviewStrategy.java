package com.melsania.thanos.container.common.strategy.webview;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import com.melsania.thanos.container.HybirdContainer;

/**
 * <p>
 * 进行Webview得加载
 * </p >
 *
 */
public interface IWebviewStrategy {

    /**
     * 获取对应的Webview
     */
    public IWVWebView getWebview(Context context, HybirdContainer.Config config);

}
