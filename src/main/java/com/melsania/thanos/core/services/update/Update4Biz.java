/*
 * Process-wide entry point for update checks. init must run first. It registers the update proxy,
 * records the app group and network mode, and builds the UpdateContext. After that, execute and
 * setSilentCallback ask that context for a delegate matching the mode and hand it to
 * UpdateManager. The other methods pass settings straight through to UpdateManager.
 */
package com.melsania.thanos.core.services.update;

import android.content.Context;
import android.text.TextUtils;

import com.melsania.thanos.core.services.update.proxy.Update4BizProxy;
import com.alibaba.android.anynetwork.core.ANConfig;
import com.alibaba.android.anynetwork.core.AnyNetworkManager;
import com.alibaba.android.anynetwork.core.IANService;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyBase;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.UpdateManager;

public class Update4Biz {
    private static final String TAG = "Update4Biz";
    /**
     * Created lazily on the first getInstance call.
     */
    private static Update4Biz instance = null;
    private ILogger logger;
    private String mAppGroup = "";
    private ServiceProxyBase update4bizProxy;
    private UpdateContext mUpdateContext;

    /**
     * Network mode: 0 selects the default delegate, 1 the outer elastic one, and UpdateContext
     * rejects any other value.
     */
    private int mNetwork4Update = 0;

    private Update4Biz() {
        if (this.logger == null) {
            this.logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
        }

        this.logger.logd("Update4Biz", "Update4Biz");
    }

    public static Update4Biz getInstance() {
        if (instance == null) {
            instance = new Update4Biz();
        }

        return instance;
    }

    /**
     * A null context returns without changing anything. The proxy is registered only on the first
     * call. Unlike the lighter overload, this one also sets the global MTOP environment and ttid
     * and installs the named network service.
     */
    public Update4Biz init(Context context, String group, String ttid, int env, String serviceName, IANService anService, int network4Update) {
        if (context == null) {
            return this;
        } else {
            if (this.update4bizProxy == null) {
                this.update4bizProxy = new Update4BizProxy(context);
                ServiceProxyFactory.registerProxy("proxy_update4biz", this.update4bizProxy);
            }

            this.mAppGroup = group;
            AnyNetworkManager.setConfig((new ANConfig()).setNetworkMtopEnvironment(env).setNetworkMtopTtid(ttid));
            AnyNetworkManager.getGlobalAnyNetwork().installService(serviceName, anService);

            this.mNetwork4Update = network4Update;
            mUpdateContext = new UpdateContext(network4Update);
            return this;
        }
    }

    /**
     * Same as the full init but leaves the global network configuration untouched.
     */
    public Update4Biz init(Context context, String mAppGroup, int network4Update) {
        if (context == null) {
            return this;
        } else {
            if (this.update4bizProxy == null) {
                this.update4bizProxy = new Update4BizProxy(context);
                ServiceProxyFactory.registerProxy("proxy_update4biz", this.update4bizProxy);
            }

            this.mAppGroup = mAppGroup;
            this.mNetwork4Update = network4Update;
            mUpdateContext = new UpdateContext(network4Update);

            return this;
        }
    }

    /**
     * Requires init with a non-null context first, because mUpdateContext is null until then. Each
     * call builds a fresh delegate from the current group and params.
     */
    public void execute(Context context, UpdateRequestParams params, IUpdateCallback callback) {
        if (context != null && callback != null) {
            BaseUpdateDelegate delegate = mUpdateContext.getBaseUpdateDelegate(this.mAppGroup, params);
            UpdateManager.getInstance().setDelegate(delegate).setCallback(callback).execute(context);
        } else {
            this.logger.logd("Update4Biz", "execute: input params is invalid, callback: " + callback);
        }
    }

    public Update4Biz switchSilentOn(Context context, boolean silentOn) {
        UpdateManager.getInstance().switchSilentOn(context, silentOn);
        return this;
    }

    /**
     * An empty path is ignored; a rejected path is only logged as a warning.
     */
    public Update4Biz setDownloadDirectory(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            boolean result = UpdateManager.getInstance().setDownloadDirectory(context, path);
            if (!result) {
                this.logger.logw("Update4Biz", "set directory failed, set path: " + path);
            }
        }

        return this;
    }

    /**
     * Also depends on init having created mUpdateContext.
     */
    public void setSilentCallback(UpdateRequestParams params, IUpdateCallback silentCallback) {
        BaseUpdateDelegate delegate = mUpdateContext.getBaseUpdateDelegate(this.mAppGroup, params);
        UpdateManager.getInstance().setSilent(delegate, silentCallback);
    }

    public Update4Biz setProxy(Context context, ServiceProxyBase proxy) {
        UpdateManager.getInstance().setProxy(context, proxy);
        return this;
    }

    /**
     * A null proxy is ignored. Otherwise it replaces the one set by init and is registered under
     * the same name.
     */
    public Update4Biz set4BizProxy(ServiceProxyBase proxy) {
        if (proxy != null) {
            this.update4bizProxy = proxy;
            ServiceProxyFactory.registerProxy("proxy_update4biz", this.update4bizProxy);
        }

        return this;
    }

    /**
     * Clears the UpdateManager proxy with null arguments before destroying the manager.
     */
    public void onDestroy() {
        this.setProxy(null, null);
        UpdateManager.getInstance().onDestroy();
    }
}
