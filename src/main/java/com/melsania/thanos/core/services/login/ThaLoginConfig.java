/*
 * Holds the settings ThaLogin.init needs to build one of two login plugins, chosen by pluginType.
 * buildTBConfig fills the fields used for the Taobao type and buildAGConfig fills those used for
 * the Melsania type. The setters allow any other mix, and no field is checked. ThaLogin.init later
 * overwrites ttid, appVersion and enableDebug from InitConfig and EnvConfig, so on that path the
 * values set here for those fields never reach the plugin.
 */
package com.melsania.thanos.core.services.login;

import com.melsania.sdk.logincenter.tb.TbLoginConfig;

/**
 * 登录接入配置
 */
public class ThaLoginConfig {

    // 底座登录类型
    private ThaLoginPluginType pluginType;

    // 淘系接入必须
    private String ttid;
    private String appVersion;
    /**
     * This is passed unchanged as the last TbLoginPlugin constructor argument.
     */
    private TbLoginConfig loginConfig;

    // Melsania 接入必须
    private String url;
    private String mtopAppKey;
    private String mtopAppSecret;
    /**
     * This is passed to AgLoginPlugin along with the key and secret.
     */
    private String mtopSid;
    /**
     * It defaults to false, but ThaLogin.init replaces it with EnvConfig.isDaily before it is
     * read.
     */
    private boolean enableDebug = false;
    /**
     * It defaults to true and no builder changes it, so AgLoginPlugin receives true unless
     * setNeedInitAnyNetwork(false) is called first.
     */
    private boolean needInitAnyNetwork = true;

    /**
     * 淘系登录底座配置
     */
    public static ThaLoginConfig buildTBConfig(String ttid, String appVersion, TbLoginConfig loginConfig) {
        // Only the Taobao-type fields are set here, and the Melsania-type fields stay null.
        ThaLoginConfig thaLoginConfig = new ThaLoginConfig();
        thaLoginConfig.setPluginType(ThaLoginPluginType.Taobao);
        thaLoginConfig.setTtid(ttid);
        thaLoginConfig.setAppVersion(appVersion);
        thaLoginConfig.setLoginConfig(loginConfig);
        return thaLoginConfig;
    }

    /**
     * Melsania 登录底座配置
     */
    public static ThaLoginConfig buildAGConfig(String url, String appKey, String secret, String sid, boolean isDebug) {
        // needInitAnyNetwork keeps its default of true here.
        ThaLoginConfig thaLoginConfig = new ThaLoginConfig();
        thaLoginConfig.setPluginType(ThaLoginPluginType.Melsania);
        thaLoginConfig.setUrl(url);
        thaLoginConfig.setMtopAppKey(appKey);
        thaLoginConfig.setMtopAppSecret(secret);
        thaLoginConfig.setMtopSid(sid);
        thaLoginConfig.setEnableDebug(isDebug);
        return thaLoginConfig;
    }

    public ThaLoginPluginType getPluginType() {
        return pluginType;
    }

    /**
     * A null type makes ThaLogin.init build no plugin.
     */
    public void setPluginType(ThaLoginPluginType type) {
        this.pluginType = type;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public TbLoginConfig getLoginConfig() {
        return loginConfig;
    }

    public void setLoginConfig(TbLoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMtopAppKey() {
        return mtopAppKey;
    }

    public void setMtopAppKey(String mtopAppKey) {
        this.mtopAppKey = mtopAppKey;
    }

    public String getMtopAppSecret() {
        return mtopAppSecret;
    }

    public void setMtopAppSecret(String mtopAppSecret) {
        this.mtopAppSecret = mtopAppSecret;
    }

    public String getMtopSid() {
        return mtopSid;
    }

    public void setMtopSid(String mtopSid) {
        this.mtopSid = mtopSid;
    }

    public boolean isEnableDebug() {
        return enableDebug;
    }

    public void setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
    }

    public boolean isNeedInitAnyNetwork() {
        return needInitAnyNetwork;
    }

    public void setNeedInitAnyNetwork(boolean needInitAnyNetwork) {
        this.needInitAnyNetwork = needInitAnyNetwork;
    }
}
