/*
 * Mutable holder for push settings, with static builders for the two plugin types. Each builder
 * sets pluginType and only the fields its plugin reads. Every other field keeps its Java default
 * of null, false or 0. When the config passes through ThaPush.init with an InitConfig, that method
 * overwrites appKey, ttid, umChannel and env before building the plugin.
 */
package com.melsania.thanos.core.services.push;

import com.melsania.sdk.pushcenter.manager.PushEnvType;

public class ThaPushConfig {

    /**
     * Chooses which plugin ThaPush.init builds. A null value means no plugin is built.
     */
    private ThaPushPluginType pluginType;
    private PushEnvType env;
    private String appKey;
    private String ttid;
    /**
     * electronic and showOnForeground are read only when building the AGOO plugin.
     */
    private boolean electronic;
    private boolean showOnForeground;
    /**
     * The um-prefixed fields are read only when building the UMENG plugin.
     */
    private String umAppKey;
    private String umChannel;
    private int umDeviceType;
    private String umPushSecret;
    /**
     * Called through onPrepared at the end of the config-driven ThaPush.init. Only the AGOO
     * builders set it, so UMENG configs need setThaPushListener to get that callback.
     */
    private ThaPushListener thaPushListener;

    /**
     * appKey, ttid and env stay null here. The config-driven init fills them from InitConfig and
     * EnvConfig.
     */
    public static ThaPushConfig buildAgooConfig(boolean electronic, boolean showOnForeground, ThaPushListener thaPushListener) {
        ThaPushConfig config = new ThaPushConfig();
        config.setPluginType(ThaPushPluginType.AGOO);
        config.setElectronic(electronic);
        config.setShowOnForeground(showOnForeground);
        config.setThaPushListener(thaPushListener);
        return config;
    }

    /**
     * The appKey, ttid and env passed in are replaced if the config goes through ThaPush.init with
     * an InitConfig.
     */
    public static ThaPushConfig buildAgooConfig(String appKey, String ttid, boolean electronic, boolean showOnForeground, PushEnvType env, ThaPushListener thaPushListener) {
        ThaPushConfig config = new ThaPushConfig();
        config.setPluginType(ThaPushPluginType.AGOO);
        config.setAppKey(appKey);
        config.setTtid(ttid);
        config.setElectronic(electronic);
        config.setShowOnForeground(showOnForeground);
        config.setEnv(env);
        config.setThaPushListener(thaPushListener);
        return config;
    }

    /**
     * No listener and no env are set. Through the config-driven init, umChannel is replaced by
     * InitConfig's channel.
     */
    public static ThaPushConfig buildUmengConfig(String umAppKey, String umChannel, int umDeviceType, String umPushSecret) {
        ThaPushConfig config = new ThaPushConfig();
        config.setPluginType(ThaPushPluginType.UMENG);
        config.setUmAppKey(umAppKey);
        config.setUmChannel(umChannel);
        config.setUmDeviceType(umDeviceType);
        config.setUmPushSecret(umPushSecret);
        return config;
    }

    /**
     * The env given here is also replaced by the EnvConfig-derived value in the config-driven
     * init.
     */
    public static ThaPushConfig buildUmengConfig(String umAppKey, String umChannel, int umDeviceType, String umPushSecret, PushEnvType env) {
        ThaPushConfig config = new ThaPushConfig();
        config.setPluginType(ThaPushPluginType.UMENG);
        config.setUmAppKey(umAppKey);
        config.setUmChannel(umChannel);
        config.setUmDeviceType(umDeviceType);
        config.setUmPushSecret(umPushSecret);
        config.setEnv(env);
        return config;
    }

    public ThaPushPluginType getPluginType() {
        return pluginType;
    }

    public void setPluginType(ThaPushPluginType pluginType) {
        this.pluginType = pluginType;
    }

    public PushEnvType getEnv() {
        return env;
    }

    public void setEnv(PushEnvType env) {
        this.env = env;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public boolean isElectronic() {
        return electronic;
    }

    public void setElectronic(boolean electronic) {
        this.electronic = electronic;
    }

    public boolean isShowOnForeground() {
        return showOnForeground;
    }

    public void setShowOnForeground(boolean showOnForeground) {
        this.showOnForeground = showOnForeground;
    }

    public String getUmAppKey() {
        return umAppKey;
    }

    public void setUmAppKey(String umAppKey) {
        this.umAppKey = umAppKey;
    }

    public String getUmChannel() {
        return umChannel;
    }

    public void setUmChannel(String umChannel) {
        this.umChannel = umChannel;
    }

    public int getUmDeviceType() {
        return umDeviceType;
    }

    public void setUmDeviceType(int umDeviceType) {
        this.umDeviceType = umDeviceType;
    }

    public String getUmPushSecret() {
        return umPushSecret;
    }

    public void setUmPushSecret(String umPushSecret) {
        this.umPushSecret = umPushSecret;
    }

    public ThaPushListener getThaPushListener() {
        return thaPushListener;
    }

    public void setThaPushListener(ThaPushListener thaPushListener) {
        this.thaPushListener = thaPushListener;
    }
}
