/*
 * Mutable settings holder that selects and parameterizes an analytics plugin. The static factories
 * set the plugin type plus the fields each plugin needs. ThaAnalytics.init then reads the holder
 * from InitConfig, overwrites the app key, version, channel, debug and crash flags, and builds a
 * UT plugin from the auth code or a UMeng plugin from the device type, push secret, scenes type
 * and secret key. Because of that overwrite, the key, version, channel and debug values given to
 * the longer factories do not survive ThaAnalytics.init. Objects created with the constructor have
 * no plugin type until one is set.
 */
package com.melsania.thanos.core.services.analytics;

import com.melsania.sdk.analyticscenter.manager.ScenesType;

public class ThaAnalyticsConfig {

	/**
	 * Set only by the factories or setPluginType; while null, ThaAnalytics.init builds no plugin.
	 */
	private ThaAnalyticsPluginType pluginType;
	private String appKey;
	private String authCode;
	private String appVersion;
	private String channel;
	/**
	 * Read only by the UMeng plugin; it defaults to 0 when not set.
	 */
	private int deviceType;
	private String pushSecret;
	/**
	 * Defaults to NORMAL; setScenesType(null) replaces the default with null.
	 */
	private ScenesType scenesType = ScenesType.NORMAL;
	/**
	 * Filled from the secritKey parameter of the long UMeng factory and used only for UMeng.
	 */
	private String secretkey;
	/**
	 * Defaults to true, but ThaAnalytics.init always sets it to false before building a plugin.
	 */
	private boolean enableCrash = true;
	private boolean enableDebug = false;

	/**
	 * Minimal UT factory; the key, version and channel are expected from InitConfig during
	 * ThaAnalytics.init.
	 */
	public static ThaAnalyticsConfig buildUTConfig() {
		ThaAnalyticsConfig config = new ThaAnalyticsConfig();
		config.setPluginType(ThaAnalyticsPluginType.UT);
		return config;
	}

	public static ThaAnalyticsConfig buildUTConfig(String appKey, String authCode, String appVersion, String channel, boolean enableDebug) {
		ThaAnalyticsConfig config = new ThaAnalyticsConfig();
		config.setPluginType(ThaAnalyticsPluginType.UT);
		config.setAppKey(appKey);
		config.setAuthCode(authCode);
		config.setAppVersion(appVersion);
		config.setChannel(channel);
		config.setEnableDebug(enableDebug);
		return config;
	}

	/**
	 * UMeng factory without a key, channel or secret key; the key and channel come from
	 * InitConfig, and the secret key stays null.
	 */
	public static ThaAnalyticsConfig buildUMengConfig(int deviceType, String pushMessageSecret, ScenesType scenesType) {
		ThaAnalyticsConfig config = new ThaAnalyticsConfig();
		config.setPluginType(ThaAnalyticsPluginType.UMENG);
		config.setDeviceType(deviceType);
		config.setPushSecret(pushMessageSecret);
		config.setScenesType(scenesType);
		return config;
	}

	/**
	 * The secritKey parameter is stored as secretkey; pushMessageSecret is stored separately as
	 * pushSecret.
	 */
	public static ThaAnalyticsConfig buildUMengConfig(String appKey, String secritKey, String channel,
	                                                    int deviceType, String pushMessageSecret, ScenesType scenesType, boolean enableDebug) {
		ThaAnalyticsConfig config = new ThaAnalyticsConfig();
		config.setPluginType(ThaAnalyticsPluginType.UMENG);
		config.setAppKey(appKey);
		config.setSecretkey(secritKey);
		config.setChannel(channel);
		config.setDeviceType(deviceType);
		config.setPushSecret(pushMessageSecret);
		config.setScenesType(scenesType);
		config.setEnableDebug(enableDebug);
		return config;
	}

	public ThaAnalyticsPluginType getPluginType() {
		return pluginType;
	}

	public void setPluginType(ThaAnalyticsPluginType pluginType) {
		this.pluginType = pluginType;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getPushSecret() {
		return pushSecret;
	}

	public void setPushSecret(String pushSecret) {
		this.pushSecret = pushSecret;
	}

	public ScenesType getScenesType() {
		return scenesType;
	}

	public void setScenesType(ScenesType scenesType) {
		this.scenesType = scenesType;
	}

	public String getSecretkey() {
		return secretkey;
	}

	public void setSecretkey(String secretkey) {
		this.secretkey = secretkey;
	}

	public boolean isEnableCrash() {
		return enableCrash;
	}

	public void setEnableCrash(boolean enableCrash) {
		this.enableCrash = enableCrash;
	}

	public boolean isEnableDebug() {
		return enableDebug;
	}

	public void setEnableDebug(boolean enableDebug) {
		this.enableDebug = enableDebug;
	}
}
