/*
 * Builds the main launcher task group that sets up the app's runtime services: crash reporting,
 * the Weex and WindVane hybrid container, the resource locator, file uploading, image loading and
 * chat. The constructor posts seven tasks, TestTask4 to TestTask10, to the TaskSet base class,
 * which decides when they run. Several tasks read the same environment index from SPHelper and
 * each maps it to its own settings. The tasks share no fields and affect one another only through
 * the global singletons they configure.
 */
package com.melsania.mofun.launcher;

import android.Manifest;
import android.app.Application;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.WVSchemeProcessor;
import android.taobao.windvane.extra.config.TBConfigManager;
import android.taobao.windvane.extra.jsbridge.TBJsApiManager;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.util.PhoneInfo;
import android.taobao.windvane.webview.WVSchemeInterceptService;
import android.text.TextUtils;

import com.melsania.mofun.R;
import com.melsania.mofun.container.adapter.JSExceptionAdapter;
import com.melsania.mofun.container.adapter.MofunWXHttpAdapter;
import com.melsania.mofun.container.birdge.hybirdpage.HybirdPageModule;
import com.melsania.mofun.container.birdge.hybirdpage.HybirdPagePlugin;
import com.melsania.mofun.container.birdge.imagepreview.WVUIImagepreviewModule;
import com.melsania.mofun.container.birdge.imagepreview.WVUIImagepreviewPlugin;
import com.melsania.mofun.container.birdge.pickerwheelview.PickerWheelModule;
import com.melsania.mofun.container.birdge.pictureedit.PictureModule;
import com.melsania.mofun.container.birdge.share.ShareModule;
import com.melsania.mofun.container.birdge.share.SharePlugin;
import com.melsania.mofun.container.birdge.share.TBSharePlugin;
import com.melsania.mofun.container.birdge.tabcontrol.TabControlModule;
import com.melsania.mofun.container.birdge.tabcontrol.TabControlPlugin;
import com.melsania.mofun.container.strategy.CustomNavigationBarStrategy;
import com.melsania.mofun.container.strategy.CustomRouterIntentStrategy;

import com.melsania.mofun.widget.resourcelocator.RLManager;
import com.melsania.sdk.im.ChatManger;
import com.melsania.sdk.launcher.task.ITask;
import com.melsania.sdk.launcher.task.TaskSet;
import com.melsania.thanos.container.HybirdConfig;
import com.melsania.thanos.container.HybirdMain;
import com.melsania.thanos.container.common.strategy.StrategyManager;
import com.melsania.thanos.container.weex.IWeexConfig;
import com.melsania.thanos.container.weex.adapter.AnyImageAdapter;
import com.melsania.thanos.container.windvane.IWindVaneConfig;
import com.melsania.thanos.container.windvane.plugin.DevelopTool;
import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.utils.SPHelper;
import com.melsania.thanos.utils.Utils;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.privalio.minipermission.MiniPermission;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.uploader.export.UploaderGlobal;
import com.uploader.portal.UploaderDependencyImpl;
import com.uploader.portal.UploaderEnvironmentImpl2;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class NormalTaskSet extends TaskSet {
    /**
     * Key under which SPHelper stores the environment index; the three constants below are its
     * known values, and each task handles any other value in its own way.
     */
    private static final String ENV_KEY = "env_index_key";
    private static final int ENV_RELEASE = 0;
    private static final int ENV_PRE = 1;
    private static final int ENV_DAILY = 2;

    public NormalTaskSet() {
        // The two timestamps bracket only the postTask calls, so their gap need not include the
        // tasks' own work.
        ThaLog.d("TimeCount", "normal task start:" + System.currentTimeMillis());
        postTask(TestTask4.class);
        postTask(TestTask5.class);
        postTask(TestTask6.class);
        postTask(TestTask7.class);
        postTask(TestTask8.class);
        postTask(TestTask9.class);
        postTask(TestTask10.class);
        ThaLog.d("TimeCount", "normal task end:" + System.currentTimeMillis());
    }

    public static class TestTask implements ITask {
        @Override
        public void start(Application app) {
            ThaLog.d("LauncherTask", "NormalTaskSet test task thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask2 implements ITask {
        @Override
        public void start(Application app) {
            ThaLog.d("LauncherTask", "NormalTaskSet test task2 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask3 implements ITask {
        @Override
        public void start(Application app) {
            ThaLog.d("LauncherTask", "NormalTaskSet test task3 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask4 implements ITask {
        @Override
        public void start(Application app) {
            ThaLog.d("LauncherTask", "NormalTaskSet test task4 thread id: " + Thread.currentThread().getId());
            // The environment index decides whether crash reporting runs in debug mode and which
            // tag is attached to reports.
            int env = SPHelper.getInt(ENV_KEY);

            String verName = Utils.getVerName(app);
            String version = verName;
            // TextUtils.isEmpty also catches null, so a missing or empty version name falls back
            // to 1.0.0.
            if (TextUtils.isEmpty(verName)) {
                version = "1.0.0";
            }
            String ttid = app.getString(R.string.ttid) + "@mofun_android_" + version;

            ReporterConfigure configure = new ReporterConfigure();
            // Only the release index 0 turns debug off; pre, daily and any unknown index such as 5
            // keep it on.
            configure.setEnableDebug(env == ENV_RELEASE ? false : true);
            configure.setEnableDumpSysLog(true);
            configure.setEnableDumpRadioLog(true);
            configure.setEnableDumpEventsLog(true);
            configure.setEnableCatchANRException(true);
            configure.setEnableANRMainThreadOnly(true);
            configure.setEnableDumpAllThread(true);
            // Deduplication is switched off through the public field rather than a setter, so
            // repeated identical crashes are not merged.
            configure.enableDeduplication = false;

            // A user id is passed only when someone is logged in and user info exists; otherwise
            // the nick argument stays null.
            String userNick = null;
            if (ThaLogin.isLogin() && ThaLogin.getUserInfo() != null) {
                userNick = ThaLogin.getUserInfo().getUserId();
            }
            // Called after every configure setter and before setExtraInfo, using the version and
            // ttid built above.
            MotuCrashReporter.getInstance().enable(app, "YOUR_APP_KEY@android", "YOUR_APP_KEY", version, ttid, userNick, configure);

            // Starts as release, so an index outside 0 to 2 is tagged release here, while
            // TestTask8 maps such an index to daily.
            String extraInfo = "release";
            if (env == ENV_DAILY) {
                extraInfo = "daily";
            } else if (env == ENV_PRE) {
                extraInfo = "pre";
            } else if (env == ENV_RELEASE) {
                extraInfo = "release";
            }
            MotuCrashReporter.getInstance().setExtraInfo(extraInfo);
        }
    }

    public static class TestTask5 implements ITask {
        @Override
        public void start(Application app) {
            ThaLog.d("LauncherTask", "NormalTaskSet test task5 thread id: " + Thread.currentThread().getId());
        }
    }

    public static class TestTask6 implements ITask {
        @Override
        public void start(Application app) {
            ThaLog.d("LauncherTask", "NormalTaskSet test task6 thread id: " + Thread.currentThread().getId());
            // The index picks the app key and is also passed unchanged to the core config through
            // setEnv; any unknown index gets the same key as pre and release.
            int env = SPHelper.getInt(ENV_KEY);
            String APPKEY;
            if (env == ENV_DAILY) {
                APPKEY = "YOUR_DAILY_APP_KEY";
            } else if (env == ENV_PRE) {
                APPKEY = "YOUR_APP_KEY";
            } else if (env == ENV_RELEASE) {
                APPKEY = "YOUR_APP_KEY";
            } else {
                APPKEY = "YOUR_APP_KEY";
            }

            String verName = Utils.getVerName(app);
            String version = verName;
            if (TextUtils.isEmpty(verName)) {
                version = "1.0.0";
            }
            // Built as in TestTask4 and used below as both ttid and channel.
            String ttid = app.getString(R.string.ttid) + "@mofun_android_" + version;

            InitConfig.Builder coreConfigBuilder = new InitConfig.Builder();

            coreConfigBuilder.setAppKey(APPKEY)
                    .setTtid(ttid)
                    .setVersion(version)
                    .setChannel(ttid)
                    .setAppTag("mofun")
                    .setEnv(env);

            // The core config is built first and nested into the hybrid config builder, which is
            // only built in the HybirdMain.init call at the end.
            InitConfig tConfig = coreConfigBuilder.build();
            HybirdConfig.Builder builder = new HybirdConfig.Builder();
            builder.setCoreConfig(tConfig);

            //setRouterIntentStrategy
            StrategyManager.getInstance().setRouterIntentStrategy(new CustomRouterIntentStrategy());
            // Both strategies are set on the StrategyManager singleton before HybirdMain.init, so
            // they are in place when the container starts.
            StrategyManager.getInstance().setNavigationBarStrategy(new CustomNavigationBarStrategy());

            // The Weex callbacks are only stored in the builder here, and the container decides
            // when to call them; the first adds the image, JS exception and HTTP adapters to the
            // Weex init config.
            builder.setWeexConfig(new IWeexConfig() {
                @Override
                public void setWeexConfig(com.taobao.weex.InitConfig.Builder builder) {
                    builder.setImgAdapter(new AnyImageAdapter())
                            .setJSExceptionAdapter(new JSExceptionAdapter())
                            .setHttpAdapter(new MofunWXHttpAdapter());
                }

                @Override
                public void registWeexModAndCom() {
                    // All registrations share one try block, so a WXException from one module
                    // skips the modules after it and is only printed, not rethrown.
                    try {
                        // register module for weex
                        WXSDKEngine.registerModule("avatar", PictureModule.class);
                        WXSDKEngine.registerModule("WVUIImagepreview", WVUIImagepreviewModule.class);

                        WXSDKEngine.registerModule("shareManager", ShareModule.class);

                        WXSDKEngine.registerModule("pickerWheel", PickerWheelModule.class);

                        WXSDKEngine.registerModule("HybirdPage", HybirdPageModule.class);

                        WXSDKEngine.registerModule("tabControl", TabControlModule.class);
                    } catch (WXException e) {
                        e.printStackTrace();
                    }
                }
            });

            builder.setWindvaneConfig(new IWindVaneConfig() {
                @Override
                public void setWVParams(WVAppParams params) {
                    // IMEI and IMSI are read only when READ_PHONE_STATE is granted; otherwise
                    // those params are left untouched.
                    if (MiniPermission.getInstance().checkPermission(app, Manifest.permission.READ_PHONE_STATE)) {
                        params.imei = PhoneInfo.getImei(app);
                        params.imsi = PhoneInfo.getImsi(app);
                    }
                }

                @Override
                public void registWVPlugin() {
                    //WindVane插件注册
                    WVUIImagepreviewPlugin.register();
                    SharePlugin.register();
                    TBSharePlugin.register();
                    HybirdPagePlugin.register();
                    TabControlPlugin.register();
                    // windvane继续注册
                    WVAPI.setup();
                    WVMonitor.init();
                    WVCamera.registerUploadService(TBUploadService.class);
                    WVSchemeInterceptService.registerWVURLintercepter(new WVSchemeProcessor());
                    WVPackageAppManager.getInstance().init(app.getApplicationContext(), true);
                    TBJsApiManager.initJsApi();
                    TBConfigManager.getInstance().init(app.getApplicationContext());
                    DevelopTool.register();
                }
            });
            // Must stay last in this task, after the strategies and both callbacks have been set
            // on the builder.
            HybirdMain.init(app, builder.build());
        }
    }

    public static class TestTask7 implements ITask {
        @Override
        public void start(Application app) {
            ThaLog.d("LauncherTask", "NormalTaskSet test task7 thread id: " + Thread.currentThread().getId());
            RLManager.initRL(app);
        }
    }

    public static class TestTask8 implements ITask {
        @Override
        public void start(Application app) {
            ThaLog.d("LauncherTask", "NormalTaskSet test task8 thread id: " + Thread.currentThread().getId());
            int env = SPHelper.getInt(ENV_KEY);
            // uploader environment: 0 online, 1 pre, 2 daily
            int mtopEnv;

            // The context is set on UploaderGlobal before any keys or the dependency are
            // registered.
            UploaderGlobal.setContext(app);

            // Maps the index to the uploader numbering, so daily 2 gives 2 and pre 1 gives 1; an
            // unknown index such as 7 falls back to daily, 2.
            if (env == ENV_DAILY) {
                mtopEnv = 2;
            } else if (env == ENV_PRE) {
                mtopEnv = 1;
            } else if (env == ENV_RELEASE) {
                mtopEnv = 0;
            } else {
                mtopEnv = 2;
            }

            // A key is registered for each of the three uploader environments, 0 to 2, so the
            // chosen mtopEnv always finds one.
            UploaderGlobal.putElement(0, "YOUR_APP_KEY");
            UploaderGlobal.putElement(1, "YOUR_APP_KEY");
            UploaderGlobal.putElement(2, "YOUR_DAILY_APP_KEY");

            UploaderEnvironmentImpl2 uploaderEnvironment = new UploaderEnvironmentImpl2(app);
            uploaderEnvironment.setEnvironment(mtopEnv);
            UploaderGlobal.putDependency(new UploaderDependencyImpl(app, uploaderEnvironment));
        }
    }

    public static class TestTask9 implements ITask {
        @Override
        public void start(Application app) {
            ThaLog.d("LauncherTask", "NormalTaskSet test task9 thread id: " + Thread.currentThread().getId());

            // One OkHttpClient with default settings is handed to both Glide and Picasso, so the
            // two image loaders share its connection pool and dispatcher.
            OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
            OkHttpClient build = clientBuilder.build();
            Glide.get(app).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(build));
            // Picasso accepts a singleton only once and only before its first use, and otherwise
            // throws IllegalStateException, so this task must run before any Picasso call.
            Picasso.setSingletonInstance(new Picasso.Builder(app)
                    .downloader(new OkHttp3Downloader(build))
                    .build());
        }
    }

    public static class TestTask10 implements ITask {
        @Override
        public void start(Application app) {
            ThaLog.d("LauncherTask", "NormalTaskSet test task10 thread id: " + Thread.currentThread().getId());
            // Starts the chat manager singleton with the Application; unlike the tasks above, it
            // is given no environment value.
            ChatManger.getInstance().init(app);
        }
    }

}
