/*
 * Holds the network setup that ThaNetwork.initAllInOne reads: the built-in request and download
 * plugins to install, or custom services to use when none is chosen. It also carries the login
 * hook and cache plugin. Instances are made through Builder, and initAllInOne writes the services
 * it used back through the two setters.
 */
package com.melsania.thanos.core.services.network;

import com.alibaba.android.anynetwork.client.ICachePlugin;
import com.alibaba.android.anynetwork.core.IANService;
import com.alibaba.android.anynetwork.core.download.IANDownloadService;

public class ThaNetworkConfig {

    /**
     * When non-null, initAllInOne installs the matching built-in service and does not read
     * mIANService as input.
     */
    private RequestEnum mRequestEnum;

    private DownloadEnum mDownloadEnum;

    public RequestEnum getRequestEnum() {
        return mRequestEnum;
    }

    public DownloadEnum getDownloadEnum() {
        return mDownloadEnum;
    }

    //登录回调
    private INetworkLogin mINetworkLogin;

    //request cache 管理
    private ICachePlugin mICachePlugin;

    /**
     * Before init these are custom services, required when the matching enum is null; after init
     * they hold the services actually used.
     */
    private IANDownloadService mIANDownloadService;
    private IANService mIANService;

    public INetworkLogin getINetworkLogin() {
        return mINetworkLogin;
    }

    public ICachePlugin getICachePlugin() {
        return mICachePlugin;
    }


    public IANService getIANService() {
        return mIANService;
    }

    public IANDownloadService getIANDownloadService() {
        return mIANDownloadService;
    }

    public void setIANService(IANService mIANService) {
        this.mIANService = mIANService;
    }

    public void setIANDownloadService(IANDownloadService mIANDownloadService) {
        this.mIANDownloadService = mIANDownloadService;
    }


    public static class Builder {
        /**
         * 请求框架-请选择框架
         */
        private RequestEnum requestEnum;
        /**
         * 下载框架-请选择框架
         */
        private DownloadEnum downloadEnum;
        //登录回调
        private INetworkLogin iNetworkLogin;
        //request cache 管理
        private ICachePlugin iCachePlugin;

        //自定义请求框架-未选择请求框架时使用
        private IANService ianService;
        //自定义下载框架-未选择下载框架时使用
        private IANDownloadService ianDownloadService;


        public Builder setRequestEnum(RequestEnum requestEnum) {
            this.requestEnum = requestEnum;
            return this;
        }

        public Builder setDownloadEnum(DownloadEnum downloadEnum) {
            this.downloadEnum = downloadEnum;
            return this;
        }

        //登录回调
        public Builder setiNetworkLogin(INetworkLogin iNetworkLogin) {
            this.iNetworkLogin = iNetworkLogin;
            return this;
        }

        //request cache 管理
        public Builder setiCachePlugin(ICachePlugin iCachePlugin) {
            this.iCachePlugin = iCachePlugin;
            return this;
        }

        //自定义框架相关
        public Builder setIanDownloadService(IANDownloadService ianDownloadService) {
            this.ianDownloadService = ianDownloadService;
            return this;
        }

        public Builder setIanService(IANService ianService) {
            this.ianService = ianService;
            return this;
        }

        /**
         * No field is checked here. Missing values surface in ThaNetwork.initAllInOne, which
         * throws for a missing login hook or for a null enum without a custom service; a missing
         * cache plugin makes each later request throw.
         */
        public ThaNetworkConfig build() {
            ThaNetworkConfig mPagoConfig = new ThaNetworkConfig();
            mPagoConfig.mRequestEnum = requestEnum;
            mPagoConfig.mDownloadEnum = downloadEnum;
            mPagoConfig.mINetworkLogin = iNetworkLogin;
            mPagoConfig.mICachePlugin = iCachePlugin;
            mPagoConfig.mIANDownloadService = this.ianDownloadService;
            mPagoConfig.mIANService = this.ianService;
            return mPagoConfig;
        }


    }

}
