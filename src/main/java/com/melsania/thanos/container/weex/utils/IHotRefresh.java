/*
 * Contract for a hot-refresh channel: a Handler for its events, and connect and disconnect calls
 * that report success.
 */
package com.melsania.thanos.container.weex.utils;

import android.os.Handler;

public interface IHotRefresh {

	void setHandler(Handler handler);

	boolean disConnect();

	boolean connect(String url);
}
