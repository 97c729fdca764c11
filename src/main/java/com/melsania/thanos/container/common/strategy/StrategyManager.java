/*
 * Keeps one replaceable implementation for each container strategy (Weex degrade, WebView, config
 * interception, navigation bar, router) in a lazily created process-wide singleton. Callers
 * install custom strategies through the setters. Each accessor falls back to a Default
 * implementation when none was set. The router and intercept paths store that default in the
 * field, while the WebView, navigation bar and degrade paths build a fresh one on every call. It
 * also builds HybirdContainer instances from a URI and decides Weex degradation from response
 * headers.
 */
package com.melsania.thanos.container.common.strategy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melsania.thanos.container.HybirdContainer;
import com.melsania.thanos.container.common.strategy.containerRouter.DefaultRouterStrategy;
import com.melsania.thanos.container.common.strategy.containerRouter.IRouterStrategy;
import com.melsania.thanos.container.common.strategy.degrade.DefaultWeexDegradeStrategy;
import com.melsania.thanos.container.common.strategy.degrade.IWeexDegradeStrategy;
import com.melsania.thanos.container.common.strategy.intercept.DefaultInterceptHyconfig;
import com.melsania.thanos.container.common.strategy.intercept.IInterceptHyconfig;
import com.melsania.thanos.container.common.strategy.navigationbar.DefaultNavigationBarStrategy;
import com.melsania.thanos.container.common.strategy.navigationbar.INavigationBarStrategy;
import com.melsania.thanos.container.common.strategy.webview.DefaultWebviewStrategy;
import com.melsania.thanos.container.common.strategy.webview.IWebviewStrategy;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyManager {

    private IWeexDegradeStrategy weexDegradeStrategy;
    private IWebviewStrategy webviewStrategy;
    private IInterceptHyconfig interceptHyconfig;
    private INavigationBarStrategy navigationBarStrategy;
    private IRouterStrategy routerIntentStrategy;

    private StrategyManager() {
    }

    /**
     * Initialization-on-demand holder: LazyHolder is loaded, and the instance created, only on the
     * first call, and class loading guarantees a single instance across threads.
     */
    public static final StrategyManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final StrategyManager INSTANCE = new StrategyManager();
    }

    /**
     * 根据 uri 返回 底层 容器
     *
     * @param uri
     * @param activity
     * @return
     */
    public HybirdContainer getContainer(Uri uri,Activity activity) {
        // Builds a new container for the activity and fills the config from createConfig with the
        // URI, plus a raw configMap whose only entry is bundleUrl set to the URI string. A null
        // uri throws at uri.toString().
        HybirdContainer hybirdContainer = new HybirdContainer(activity);
        HybirdContainer.Config config = hybirdContainer.createConfig();
        config.targetURI = uri;
        Map configMap = new HashMap();
        configMap.put("bundleUrl",uri.toString());
        config.configMap = configMap;
        return hybirdContainer;
    }


    //WEEX 相关
    public void setWeexDegradeStrategy(IWeexDegradeStrategy degradeStrategy) {
        weexDegradeStrategy = degradeStrategy;
    }

    /**
     * Delegates to the installed strategy, or to a new DefaultWeexDegradeStrategy on each call
     * when none is installed.
     */
    public boolean weexShouldDegrade(HybirdContainer.Config config) {
        if (weexDegradeStrategy == null) {
            return new DefaultWeexDegradeStrategy().weexShouldDegrade(config);
        }
        return weexDegradeStrategy.weexShouldDegrade(config);
    }

    /**
     * 根据 url 和 headers 判断是否降级
     * @param url
     * @param headers
     * @return
     */
    public boolean degradeByContentType(String url,Map<String,List<String>> headers) {
        // Only URLs containing wh_weex=true that also have headers are checked; any other request
        // returns false, meaning no degrade. The header is looked up as Content-Type, then as
        // content-type if the first spelling is absent.
        if (url.contains("wh_weex=true") && headers != null) {
            String mapKey = "Content-Type";
            if(!headers.containsKey(mapKey)){
                mapKey = "content-type";
            }
            List<String> contentTypeList = headers.get(mapKey);
            String contentType = null;
            // The list is turned into its toString form, e.g. [application/javascript;
            // charset=utf-8], so the test below is a substring match over all values at once.
            if (contentTypeList != null) {
                contentType = contentTypeList.toString();
            }
            // Degrades when the header is missing or its text lacks application/javascript; the
            // log lines run only when the type matches and Weex is kept.
            if ((TextUtils.isEmpty(contentType)) || (!TextUtils.isEmpty(contentType) && !(contentType.contains("application/javascript")))) {
                return true;
            }
            WXLogUtils.d("degradeByContentType", "Content-Type:" + contentType);
            WXLogUtils.d("degradeByContentType", "URL:" + url);
        }
        return false;
    }


    //webview 相关
    public void setWebviewStrategy(IWebviewStrategy strategy) {
        this.webviewStrategy = strategy;
    }

    /**
     * Returns a new DefaultWebviewStrategy per call when none was set, so nothing kept in it
     * carries over between calls.
     */
    public IWebviewStrategy getWebviewStrategy() {
        if (webviewStrategy == null) {
            return new DefaultWebviewStrategy();
        }
        return webviewStrategy;
    }

    //intercept 相关
    public void setInterceptHyconfig(IInterceptHyconfig intercept) {
        this.interceptHyconfig = intercept;
    }

    /**
     * Installs and keeps a DefaultInterceptHyconfig on first use if none was set, then lets it
     * rewrite the config from the intent.
     */
    public void updateConfigByIntent(HybirdContainer.Config config, Intent intent) {
        if (interceptHyconfig == null) {
            interceptHyconfig = new DefaultInterceptHyconfig();
        }
        interceptHyconfig.updateConfigByIntent(config, intent);
    }

    public void setNavigationBarStrategy(INavigationBarStrategy navigationBarStrategy) {
        this.navigationBarStrategy = navigationBarStrategy;
    }


    /**
     * As with getWebviewStrategy, a fresh DefaultNavigationBarStrategy is created on each call
     * when none is installed.
     */
    public INavigationBarStrategy getNavigationBarStrategy() {
        if (navigationBarStrategy == null) {
            return new DefaultNavigationBarStrategy();
        }
        return navigationBarStrategy;
    }


    public void setRouterIntentStrategy(IRouterStrategy routerStrategy) {
        this.routerIntentStrategy = routerStrategy;
    }

    /**
     * Lazily stores a DefaultRouterStrategy, so later calls return the same object until the
     * setter replaces it.
     */
    public IRouterStrategy getRouterIntentStrategy() {
        if (routerIntentStrategy == null) {
            routerIntentStrategy = new DefaultRouterStrategy();
        }
        return routerIntentStrategy;
    }


}
