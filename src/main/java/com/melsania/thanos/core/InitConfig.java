/*
 * Carries the startup parameters that CoreMain hands to each service. The constructor is private,
 * so an instance comes only from Builder.build, which copies the seven scalar values. The
 * per-service config objects are not part of the builder and must be attached with their setters
 * afterwards, before the config reaches CoreMain.init. Environment is the only scalar that can
 * also be changed after building.
 */
package com.melsania.thanos.core;

import com.melsania.thanos.core.services.analytics.ThaAnalyticsConfig;
import com.melsania.thanos.core.services.login.ThaLoginConfig;
import com.melsania.thanos.core.services.network.ThaNetworkConfig;
import com.melsania.thanos.core.services.push.ThaPushConfig;
import com.melsania.thanos.core.services.update.biz.ThaUpdateConfig;

/**
 * 初始化配置，由APP公共库外部传入
 */
public class InitConfig {

    private String  mAppKey;
    private String  mVersion;
    private String  mTtid;
    private String  mChannel;
    private String  mAppTag;
    /**
     * The initializer is overwritten by build, which always copies the builder's platform, itself
     * 0 unless setPlatform was called.
     */
    private int     mPlatform   = 0;
    /**
     * Left at 0 when neither Builder.setEnv nor setEnv is called.
     */
    private int     mEnv;

    // 以下是各基础接口能力的参数包
    private ThaLoginConfig          mLoginConfig;
    /**
     * This and the following service configs, like the login one above, start null because build
     * never sets them; each is filled only through its own setter.
     */
    private ThaNetworkConfig        mNetworkConfig;
    private ThaAnalyticsConfig      mAnalyticsConfig;
    private ThaUpdateConfig         mThaUpdateConfig;
    private ThaPushConfig           mPushConfig;

    private InitConfig(){}

    public String getAppKey() {
        return mAppKey;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getTtid() {
        return mTtid;
    }

    public int getPlatform() {
        return mPlatform;
    }

    public String getAppTag() {
        return mAppTag;
    }

    public int getEnv() { return mEnv; }

    /**
     * Unlike the other scalars, env stays mutable after build, so any getEnv call after this one
     * sees the new value.
     */
    public void setEnv(int env) {
        this.mEnv = env;
    }

    public ThaLoginConfig getLoginConfig() {
        return mLoginConfig;
    }

    public void setLoginConfig(ThaLoginConfig loginConfig) {
        this.mLoginConfig = loginConfig;
    }

    public ThaNetworkConfig getNetworkConfig() {
        return mNetworkConfig;
    }

    public void setNetworkConfig(ThaNetworkConfig networkConfig) {
        this.mNetworkConfig = networkConfig;
    }

    public ThaAnalyticsConfig getAnalyticsConfig() {
        return mAnalyticsConfig;
    }

    public void setAnalyticsConfig(ThaAnalyticsConfig analyticsConfig) {
        this.mAnalyticsConfig = analyticsConfig;
    }

    public ThaUpdateConfig getThaUpdateConfig() {
        return mThaUpdateConfig;
    }

    public void setThaUpdateConfig(ThaUpdateConfig thaUpdateConfig) {
        this.mThaUpdateConfig = thaUpdateConfig;
    }

    public ThaPushConfig getPushConfig() {
        return mPushConfig;
    }

    public void setPushConfig(ThaPushConfig pushConfig) {
        this.mPushConfig = pushConfig;
    }

    /**
     * Collects scalar values through chained setters, each returning the same builder; values
     * never set stay null for strings and 0 for ints.
     */
    public static class Builder {
        private String  mAppKey;
        private String  mVersion;
        private String  mTtid;
        private String  mChannel;
        private String  mAppTag;
        private int     mPlatform;
        private int     mEnv;

        public Builder setAppKey(String appKey){
            this.mAppKey = appKey;
            return this;
        }

        public Builder setVersion(String version){
            this.mVersion = version;
            return this;
        }

        public Builder setTtid(String ttid){
            this.mTtid = ttid;
            return this;
        }

        public Builder setChannel(String channel){
            this.mChannel = channel;
            return this;
        }

        public Builder setAppTag(String appTag){
            this.mAppTag = appTag;
            return this;
        }

        public Builder setEnv(int env) {
            this.mEnv = env;
            return this;
        }

        public Builder setPlatform(int platform) {
            this.mPlatform = platform;
            return this;
        }

        /**
         * Each call makes a new InitConfig, so one builder can produce several configs, and later
         * builder changes do not alter configs already built.
         */
        public InitConfig build(){
            InitConfig config = new InitConfig();
            config.mAppKey = mAppKey;
            config.mChannel = mChannel;
            config.mTtid = mTtid;
            config.mVersion = mVersion;
            config.mAppTag = mAppTag;
            config.mPlatform = mPlatform;
            config.mEnv = mEnv;
            return config;
        }

    }
}
