package com.melsania.thanos.container.weex;

import android.view.View;

import com.melsania.thanos.container.HybirdContainer;
import com.melsania.thanos.container.windvane.webviewEx.IWVWebViewEXProxy;

/**
 * <p>
 * 目前weex降级为H5，需要监听降级后Webview，是否传递的是常规Webview或者自定义的Webview
 * </p >
 *
 */
public interface WeexDegradeListener {


    /**
     * 降级，监听赖
     * @param config HybirdContainer Config对象，可以查看传入的url等
     * @param webviewEx 处理降级后的Webview，常规Webview或者自定义的Webview
     * @return 将降级的H5的页面View返回给容器端
     */
    public View onWeexDegrade(HybirdContainer.Config config, IWVWebViewEXProxy webviewEx);

}
