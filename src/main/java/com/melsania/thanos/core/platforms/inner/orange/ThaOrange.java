/*
 * Registers the Orange remote-configuration client with the app lifecycle, but only when the
 * OrangeConfig class is present at runtime. The lifecycle's init builds an OConfig from the app
 * key, version and environment carried by InitConfig and starts OrangeConfig with it. Its
 * foreground and background callbacks then force an update check.
 */
package com.melsania.thanos.core.platforms.inner.orange;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.framework.lifecycle.AbsAppLifecycle;
import com.melsania.thanos.core.framework.lifecycle.AppLifecycleManager;
import com.melsania.thanos.core.framework.utils.ThaUtils;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;

/**
 * 扩展功能：
 * 阿里配置中心插件初始化
 */
public class ThaOrange {

	public static void init(Context appContext) {
		/*
	    如果支持OrangeConfig
	     */
		if (!ThaUtils.defineClass("com.taobao.orange.OrangeConfig")) {
			// Without the Orange classes, no lifecycle is added, so the later callbacks never
			// touch OrangeConfig.
			return;
		}

		// Setup waits for the lifecycle manager to call init, because the InitConfig values are
		// only available there.
		AppLifecycleManager.getInstance().addLifecycle(new AbsAppLifecycle() {

			@Override
			public void init(Application application, final InitConfig config) {
				OConfig oConfig = new OConfig.Builder()
						.setAppKey(config.getAppKey())
						.setAppVersion(config.getVersion())
						.setEnv(config.getEnv())
						.setServerType(OConstant.SERVER.TAOBAO.ordinal())
						.setIndexUpdateMode(OConstant.UPDMODE.O_ALL.ordinal())
						.setTime(0L)
						.build();

				OrangeConfig.getInstance().init(application,
						oConfig);
			}

			@Override
			public void onForeground(Activity activity) {
				// The same forced check runs on both transitions, so the config is refreshed when
				// entering and when leaving the foreground.
				OrangeConfig.getInstance().forceCheckUpdate();
			}

			@Override
			public void onBackground(Activity activity) {
				OrangeConfig.getInstance().forceCheckUpdate();
			}
		});

	}

}
