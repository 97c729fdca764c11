/*
 * Initializes the logging component when its LogLevel class is present at runtime. It picks
 * verbose logging in the daily environment and info logging elsewhere, and tags both module and
 * business type as "login".
 */
package com.melsania.thanos.core.platforms.inner.tlog;

import android.content.Context;

import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.framework.env.EnvConfig;
import com.melsania.thanos.core.framework.utils.ThaUtils;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogInitializer;

/**
 * 扩展功能：
 * 日志组件初始化
 */

public class ThaTlog {

	public static void init(Context context, InitConfig initConfig) {
		/*
	    如果支持tlog
	     */
		if (!ThaUtils.defineClass("com.taobao.tao.log.LogLevel")) {
			return;
		}

		// App key and version come from InitConfig, so it must be non-null here.
		init(context,
				EnvConfig.isDaily() ? LogLevel.V : LogLevel.I,
				"login",
				"login",
				initConfig.getAppKey(), initConfig.getVersion());

	}

	/**
	 * Public overload for callers that choose the level and tags themselves; it skips the
	 * class-presence check.
	 */
	public static void init(Context context, LogLevel level, String moudle, String bizType, final String appKey, final String appVersion){
		TLogInitializer.getInstance().builder(context,level,moudle,bizType,appKey,appVersion).init();
	}

}
