/*
 * Static facade over the AnalyticsManager singleton. The config-based init takes the analytics
 * settings from InitConfig and overwrites their key, version, channel, debug and crash flags with
 * app-wide values. It then builds a UT or UMeng plugin by type and hands it to the manager. Every
 * other method forwards directly to the same manager instance. The manager must be initialized
 * with a plugin before events are useful. The second init overload accepts any custom
 * IAnalyticsPlugin.
 */
package com.melsania.thanos.core.services.analytics;

import android.app.Application;

import com.melsania.sdk.analyticscenter.manager.AnalyticsManager;
import com.melsania.sdk.analyticscenter.manager.IAnalyticsPlugin;
import com.melsania.sdk.analyticscenter.manager.IExecuteCallback;
import com.melsania.sdk.analyticscenter.umeng.UMAnalyticsPlugin;
import com.melsania.sdk.analyticscenter.ut.UTAnalyticsPlugin;
import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.framework.env.EnvConfig;

import java.util.Map;

/**
 * 数据统计组件
 * <p>
 * 封装数据统计，隔离具体的数据统计组件API，
 * 需要使用者自行实现IAnalyticsPlugin接口以适配其他数据统计组件
 */

public class ThaAnalytics {

	/**
	 * 提供多数据统计组件插件支持
	 *
	 * @param config
	 */
	public static void init(Application context, InitConfig config) {
		// With no analytics config, nothing is initialized and later event calls reach an
		// uninitialized manager.
		if (config.getAnalyticsConfig() != null) {
			ThaAnalyticsConfig analyticsConfig = config.getAnalyticsConfig();
			// Any key, version or channel set through the ThaAnalyticsConfig factories is replaced
			// here by the InitConfig values.
			analyticsConfig.setAppKey(config.getAppKey());
			analyticsConfig.setAppVersion(config.getVersion());
			analyticsConfig.setChannel(config.getChannel());
			// Debug is on only in the daily environment, regardless of what the config requested.
			analyticsConfig.setEnableDebug(EnvConfig.isDaily());
			// Crash reporting is forced off, overriding the config's default of true.
			analyticsConfig.setEnableCrash(false);
			IAnalyticsPlugin plugin = null;
			// When the type is null, the plugin stays null and the manager is not initialized.
			if (analyticsConfig.getPluginType() == ThaAnalyticsPluginType.UT) {
				plugin = new UTAnalyticsPlugin(analyticsConfig.getAppKey(), analyticsConfig.getAuthCode(), analyticsConfig.getAppVersion(), analyticsConfig.getChannel(), analyticsConfig.isEnableDebug(), analyticsConfig.isEnableCrash());
			} else if (analyticsConfig.getPluginType() == ThaAnalyticsPluginType.UMENG) {
				// UMeng uses the secret key, device type, push secret and scenes type; the auth
				// code is read only for UT.
				plugin = new UMAnalyticsPlugin(analyticsConfig.getAppKey(), analyticsConfig.getChannel(), analyticsConfig.getDeviceType(), analyticsConfig.getPushSecret(), analyticsConfig.getScenesType(), analyticsConfig.getSecretkey(), analyticsConfig.isEnableDebug(), analyticsConfig.isEnableCrash());
			}
			if (plugin != null) {
				init(context, plugin);
			}
		}
	}

	/**
	 * Entry point for a caller-supplied plugin; the config-based init also ends here.
	 */
	public static void init(Application context, final IAnalyticsPlugin plugin) {
		AnalyticsManager.getInstance().init(context, plugin);
	}

	public static void onControlEvent(String eventID, String label, Map<String, String> argsMap) {
		AnalyticsManager.getInstance().onControlEvent(eventID, label, argsMap);
	}

	public static void onCustomEvent(String eventID, String label, Map<String, String> argsMap) {
		AnalyticsManager.getInstance().onCustomEvent(eventID, label, argsMap);
	}

	public static void onEventValue(String eventID, String label, Map<String, String> map, int value) {
		AnalyticsManager.getInstance().onEventValue(eventID, label, map, value);
	}

	public static void onCustomeExposurePage(String eventID, Map<String, String> map) {
		AnalyticsManager.getInstance().onCustomeExposurePage(eventID, map);
	}

	public static void reportError(String message) {
		AnalyticsManager.getInstance().reportError(message);
	}

	public static void reportError(Throwable throwable) {
		AnalyticsManager.getInstance().reportError(throwable);
	}

	public static void execute(String action, Map<String, Object> params, IExecuteCallback callback) {
		AnalyticsManager.getInstance().execute(action, params, callback);
	}

	public static void destory() {
		AnalyticsManager.getInstance().destory();
	}
}
