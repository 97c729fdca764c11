/*
 * Holds the process-wide core entry point: a lazily created singleton whose init stores the
 * Application, its application Context and the InitConfig, then starts the lifecycle manager and
 * each service in a fixed order. The Application and Context are static, so getApp and
 * getAppContext return null until init has run, while getConfig reads the instance field set in
 * the same call.
 */
package com.melsania.thanos.core;

import android.app.Application;
import android.content.Context;

import com.melsania.thanos.core.framework.lifecycle.AppLifecycleManager;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.platforms.ThaPlatform;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.core.services.network.ThaNetwork;
import com.melsania.thanos.core.services.offline.ThaOffline;
import com.melsania.thanos.core.services.push.ThaPush;
import com.melsania.thanos.core.services.update.ThaUpdateExt;

/**
 * 核心库入口
 */
public class CoreMain {

    private static final String TAG  = "CoreMain";

    private boolean mInited     = false;

    private static Application mApplication;
    private static Context     mContext;

    private InitConfig         mConfig;

    // 只允许通过单例获取实例
    private CoreMain(){
        // The holder's field is still null while the holder itself builds the instance, so only a
        // later construction, such as one made through reflection, throws.
        if (SingletonHolder.sCoreMain != null) {
            throw new IllegalStateException();
        }
    }

    // 静态内部类的形式实现单例
    private static class SingletonHolder {
        private static CoreMain sCoreMain = new CoreMain();
    }

    public static CoreMain getInstance(){
        return SingletonHolder.sCoreMain;
    }

    /**
     * 核心库初始化
     */
    public void init( Application application, InitConfig config) {

        // The flag is set before any service starts, so a second call returns at once, even if the
        // first call threw partway through.
        if(mInited) { return; }
        mInited = true;

        mApplication = application;
        mContext = mApplication.getApplicationContext();
        mConfig = config;

        //初始化生命周期
        AppLifecycleManager.getInstance().initialize(mApplication);
        // Each TimeCount log stamps the current millis after one step; the gap between two stamps,
        // e.g. 002 minus 001, is the time the step between them took.
        ThaLog.d("TimeCount", "001:" + System.currentTimeMillis());
        ThaPlatform.init(mApplication, mConfig);
        ThaLog.d("TimeCount", "002:" + System.currentTimeMillis());
        ThaNetwork.getInstance().initAllInOne(mContext, mConfig);
        ThaLog.d("TimeCount", "003:" + System.currentTimeMillis());
        ThaAnalytics.init(mApplication, mConfig);
        ThaLog.d("TimeCount", "004:" + System.currentTimeMillis());
        ThaPush.init(mApplication, mConfig);
        ThaLog.d("TimeCount", "005:" + System.currentTimeMillis());
        ThaLogin.init(mApplication, mConfig);
        ThaLog.d("TimeCount", "006:" + System.currentTimeMillis());
       ThaOffline.getInstance().init(mContext);
        ThaLog.d("TimeCount", "007:" + System.currentTimeMillis());
        ThaUpdateExt.init(mContext,mConfig);
        ThaLog.d("TimeCount", "008:" + System.currentTimeMillis());
        // The lifecycle manager is touched twice: initialize with the bare Application runs first,
        // and this config-aware init runs only after every service above has started.
        AppLifecycleManager.getInstance().init(application, mConfig);
        ThaLog.d("TimeCount", "009:" + System.currentTimeMillis());
    }

    /**
     * 获取当前application
     *
     * @return Application
     */
    public static Application getApp() {
        return mApplication;
    }

    /**
     * 获取当前application Context
     *
     * @return Context
     */
    public static Context getAppContext() { return mContext; }

    public InitConfig getConfig() {
        return mConfig;
    }

}
