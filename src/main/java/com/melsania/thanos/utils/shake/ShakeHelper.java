/*
 * Keeps one lazily created ShakeListener so an Activity can start, pause and tear down shake
 * callbacks. Pausing only detaches the callback and the sensor stays registered; destroying
 * unregisters it and drops the instance, so the next start builds and registers a new one.
 */
package com.melsania.thanos.utils.shake;

import android.app.Activity;

public class ShakeHelper {

    private ShakeListener mShakeListener;

    private ShakeListener.OnShakeListener mOnShakeListener;

    /**
     * 启动摇一摇
     */
    public void startShakeListen(Activity activity,ShakeListener.OnShakeListener onShakeListener) {
        if (null == mShakeListener) {
            // The listener holds the application context, not the Activity, and it starts sensing
            // as soon as it is built.
            mShakeListener = new ShakeListener(activity.getApplicationContext());
        }
        mOnShakeListener = onShakeListener;
        mShakeListener.setOnShakeListener(mOnShakeListener);
    }

     /**
     * 停止摇一摇的监听
     */
    public void stopShakeListen() {
        if (mShakeListener != null) {
            mShakeListener.setOnShakeListener(null);
        }
    }

    /**
     * 销毁摇一摇的监听
     */
    public void destroyShakeListen() {
        if (mShakeListener != null) {
            mShakeListener.stop();
            mShakeListener.setOnShakeListener(null);
            mShakeListener = null;
        }
    }

    /**
     * 设置摇一摇监听器
     */
    public void setOnShakeListener(ShakeListener.OnShakeListener onShakeListener) {
        // This does nothing before startShakeListen or after destroyShakeListen, so the callback
        // is not stored for later.
        if (mShakeListener != null) {
            mOnShakeListener = onShakeListener;
            mShakeListener.setOnShakeListener(mOnShakeListener);
        }
    }
}
