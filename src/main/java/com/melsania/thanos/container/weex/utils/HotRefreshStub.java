/*
 * Forwards hot-refresh calls to a debug implementation loaded by reflection when the process
 * starts, so it can be absent at runtime. If loading fails the delegate stays null and every call
 * becomes a no-op that returns false; connecting also needs the host app's dev-tools flag.
 */
package com.melsania.thanos.container.weex.utils;

import android.os.Handler;

import com.melsania.thanos.container.HybirdMain;

public class HotRefreshStub implements IHotRefresh {
	/**
	 * Created eagerly when the class loads, so the reflective lookup runs once.
	 */
	private static HotRefreshStub sInstance = new HotRefreshStub();
	public IHotRefresh hotRefreshImp;

	private HotRefreshStub() {
		try {
			Class<?> clazz = Class.forName("com.melsania.thanos.container.HotRefreshDebugTool");
			hotRefreshImp = (IHotRefresh) clazz.newInstance();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static HotRefreshStub getInstance() {
		return sInstance;
	}

	@Override
	public void setHandler(Handler handler) {
		if (hotRefreshImp == null) {
			return;
		}
		hotRefreshImp.setHandler(handler);
	}

	@Override
	public boolean disConnect() {
		if (hotRefreshImp == null) {
			return false;
		}
		return hotRefreshImp.disConnect();
	}

	@Override
	public boolean connect(String url) {
		/*通过主App , 判断是否支持调试*/
		if (!HybirdMain.isSupportDevTools) {
			return false;
		}
		if(hotRefreshImp==null){
			return false;
		}
		return hotRefreshImp.connect(url);
	}
}
