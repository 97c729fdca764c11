/*
 * Starts the security component either synchronously or asynchronously. The synchronous path
 * reports success only when the initializer returns code 0, and it logs and swallows any
 * Throwable. The asynchronous path delivers its outcome through a listener. A nested listener
 * records that outcome in a flag and wakes every thread waiting on its monitor.
 */
package com.melsania.thanos.core.platforms.inner.security;

import android.content.Context;
import android.util.Log;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;

/**
 * 扩展功能：
 * 安全组件初始化
 */

public class ThaSecurityGuard {

	/**
	 * 同步初始化安全组件
	 */
	public static boolean syncInit(Context appContext) {
		boolean isSuccess = false;
		try {
			int code = SecurityGuardManager.getInitializer().initialize(appContext);
			// Any non-zero code counts as failure, just like a thrown error.
			if (code == 0) {
				isSuccess = true;
			}
		} catch (Throwable e) {
			Log.e("ThaSecurityGuard", "syncInit failed", e);
		}
		return isSuccess;
	}

	/**
	 * 异步初始化安全组件
	 */
	public static void asynInit(Context appContext, IInitializeComponent.IInitFinishListener listener) {
		IInitializeComponent initirlizer = SecurityGuardManager.getInitializer();
		// The listener is registered before the async start, so it is in place when initialization
		// finishes.
		initirlizer.registerInitFinishListener(listener);
		initirlizer.initializeAsync(appContext);
	}

	/**
	 * Monitor the result of asynInit.
	 */
	private static class OnInitFinishListener implements IInitializeComponent.IInitFinishListener {

		/**
		 * Holds false until onSuccess runs, and is reset to false by onError.
		 */
		public Boolean resultBoolean = false;

		@Override
		public void onError() {
			resultBoolean = false;
			sendnotify();
		}

		@Override
		public void onSuccess() {
			resultBoolean = true;
			sendnotify();
		}

		private void sendnotify() {
			// notifyAll must be called while holding this object's lock; it wakes threads blocked
			// in wait() on the same listener.
			synchronized (this) {
				try {
					this.notifyAll();
				} catch (Exception e2) {
				}
			}
		}
	}

}
