/*
 * Sets up the hybrid layer at application start. init stores the core config in HyGlobal, then
 * configures and initializes the Weex engine with its modules and a component. It then initializes
 * WindVane with the app params, URL interceptors and plugins. Finally it records the Application
 * and registers activity lifecycle callbacks. The optional IWeexConfig and IWindVaneConfig hooks
 * run at fixed points; the core config must be non-null because its getters are called directly.
 * initDebugEnvironment switches Weex remote debugging on or off and reloads the engine if it is
 * running.
 */
package com.melsania.thanos.container;

import android.app.Application;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.ModuleConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.urlintercept.WVURLInterceptService;
import android.taobao.windvane.urlintercept.WVURLIntercepterDefault;

import com.melsania.thanos.container.weex.IWeexConfig;
import com.melsania.thanos.container.weex.WXAnalyzerDelegate;
import com.melsania.thanos.container.weex.adapter.NavigatorAdapter;
import com.melsania.thanos.container.weex.adapter.WXUserTrackAdapter;
import com.melsania.thanos.container.weex.component.richtext.WXRichText;
import com.melsania.thanos.container.weex.module.AnalyticsModule;
import com.melsania.thanos.container.weex.module.AppEventModule;
import com.melsania.thanos.container.weex.module.KeyboardModule;
import com.melsania.thanos.container.weex.module.NetworkModule;
import com.melsania.thanos.container.weex.module.ThaStorageModule;
import com.melsania.thanos.container.weex.module.UserModule;
import com.melsania.thanos.container.weex.module.WXEventModule;
import com.melsania.thanos.container.weex.module.WXNavigationBarModule;
import com.melsania.thanos.container.weex.module.geolocation.GeolocationModule;
import com.melsania.thanos.container.weex.module.windvane.WXWindVaneModule;
import com.melsania.thanos.container.windvane.IWindVaneConfig;
import com.melsania.thanos.container.windvane.WVUrlFilter;
import com.melsania.thanos.container.windvane.plugin.AnalyticsPlugin;
import com.melsania.thanos.container.windvane.plugin.AppEventPlugin;
import com.melsania.thanos.container.windvane.plugin.NetworkPlugin;
import com.melsania.thanos.container.windvane.plugin.UserPlugin;
import com.melsania.thanos.container.windvane.plugin.WVBasePlugin;
import com.melsania.thanos.container.windvane.plugin.WVNativePlugin;
import com.melsania.thanos.container.windvane.plugin.WVWebAppInterface;
import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.framework.env.EnvConfig;
import com.alibaba.android.WeexEnhance;
import com.alibaba.android.anyimageview.AnyImageViewManager;
import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class DefaultInitializer {

    public static void init(Application app, HybirdConfig config) throws WXException {
        IWeexConfig weexConfig = config.getWeexConfig();
        IWindVaneConfig wvConfig = config.getWVConfig();
        InitConfig coreConfig = config.getCoreConfig();

        // Stored first so BaseHybirdActivity.load can read the ttid when building bundle URLs.
        HyGlobal.instance().setCoreConfig(coreConfig);

        try {
            // Any Throwable from image view setup is ignored so the rest of startup still runs.
            AnyImageViewManager.init(app, null);
        } catch (Throwable e) {
        }

        // Weex Init
        com.taobao.weex.InitConfig.Builder builder = new com.taobao.weex.InitConfig.Builder();
        // The caller's hook gets the builder before the user-track adapter is set on it and before
        // build.
        if (weexConfig != null)
            weexConfig.setWeexConfig(builder);

        // Custom options are added before WXSDKEngine.initialize so they are in place when the
        // engine starts.
        WXSDKEngine.addCustomOptions("appName", coreConfig.getAppTag());
        WXSDKEngine.addCustomOptions("appVersion", coreConfig.getVersion());
        WXEnvironment.SETTING_FORCE_VERTICAL_SCREEN = true;
        // The analyzer, debug log and debuggable flag are on only when the build is not a release.
        WXAnalyzerDelegate.ENABLE = !EnvConfig.isRelease();
        WXEnvironment.setOpenDebugLog(!EnvConfig.isRelease());
        WXEnvironment.setApkDebugable(!EnvConfig.isRelease());

        WXSDKEngine.initialize(app, builder.setUtAdapter(new WXUserTrackAdapter())
                .build());
        WXSDKEngine.setActivityNavBarSetter(new NavigatorAdapter());
        BindingX.register();

        // These names are the ones page scripts use to require each module from Weex.
        WXSDKEngine.registerModule("navigationBar", WXNavigationBarModule.class);
        WXSDKEngine.registerModule("windvane", WXWindVaneModule.class);
        WXSDKEngine.registerModule("user", UserModule.class);
        WXSDKEngine.registerModule("userTrack", AnalyticsModule.class);
        WXSDKEngine.registerModule("mtop", NetworkModule.class);
        WXSDKEngine.registerModule("event", WXEventModule.class);
        WXSDKEngine.registerModule("geolocation", GeolocationModule.class);
        WXSDKEngine.registerModule("keyboard", KeyboardModule.class);
        WXSDKEngine.registerModule("AppEvent", AppEventModule.class);
        WXSDKEngine.registerModule("storage", ThaStorageModule.class);
        WXSDKEngine.registerComponent("richtext", WXRichText.class);

        // Initialize WeexEnhance
        WeexEnhance.prepare();

        // Caller registrations run after the built-in modules and components.
        if (weexConfig != null)
            weexConfig.registWeexModAndCom();

        // =====================================================
        // WindVane Init
        WindVaneSDK.openLog(!EnvConfig.isRelease());
        // Environment choice: online gives ONLINE, otherwise pre gives PRE, otherwise DAILY.
        WindVaneSDK.setEnvMode(EnvConfig.isOnline() ? EnvEnum.ONLINE : (EnvConfig.isPre() ? EnvEnum.PRE : EnvEnum.DAILY));
        WVAppParams params = new WVAppParams();
        params.appKey = coreConfig.getAppKey();
        params.ttid = coreConfig.getTtid();
        params.appTag = coreConfig.getAppTag();
        params.appVersion = coreConfig.getVersion();
        params.ucsdkappkeySec = new String[]{"UCSDK_APPKEY_SECRET_PLACEHOLDER"};
        WindVaneSDK.init(app, params);
        // The hook runs after WindVaneSDK.init and receives the same params object that was passed
        // to it.
        if (wvConfig != null) {
            wvConfig.setWVParams(params);
            wvConfig.registWVPlugin();
        }

        ModuleConfig.getInstance().url_updateConfig = true;
        // 注册拦截器
        WVURLInterceptService.registerWVURLIntercepter(new WVURLIntercepterDefault());
        WVURLInterceptService.registerWVURLInterceptHandler(new WVUrlFilter());

        WVWebAppInterface.register();

        WVBasePlugin.register();
        WVNativePlugin.register();
        WVWebAppInterface.register();
        AppEventPlugin.register();
        NetworkPlugin.register();
        //用户信息插件
        UserPlugin.register();
        AppEventPlugin.register();
        AnalyticsPlugin.register();
        // HyGlobal.app stays null until init has run this far.
        HyGlobal.instance().app = app;
        app.registerActivityLifecycleCallbacks(new HyActivityLifecycleCallbacks());
    }

    public static void initDebugEnvironment(boolean enable, boolean remote, String host) {
        // Debug settings apply only when host differs from the literal "DEBUG_SERVER_HOST".
        if (!"DEBUG_SERVER_HOST".equals(host)) {
            // used for init sdk debug environment.
            WXEnvironment.sDebugServerConnectable = enable;
            WXEnvironment.sRemoteDebugMode = remote;
            WXEnvironment.sRemoteDebugProxyUrl = host;
            // If the engine is not yet initialized, the flags are only stored and take effect at
            // initialization.
            if (WXSDKEngine.isInitialized()) {
                WXSDKEngine.reload();
            }
        }
    }

    private void initRL() {
    }
}
