/*
 * Turns accelerometer readings into shake callbacks. The constructor registers for sensor events.
 * Each event at least 100 ms after the last accepted one is compared with that sample, and the
 * distance is scaled by the elapsed time. onShake fires when the result exceeds the speed
 * threshold, at most once per second. The callback can be swapped at any time, and null suppresses
 * firing without stopping the sensor.
 */
package com.melsania.thanos.utils.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener {

    /** 晃动回调 **/
    public  interface OnShakeListener {
        void onShake();
    }
    /** 上下文对象 **/
    private  Context mContext;
    /** 晃动监听器 **/
    private OnShakeListener mShakeListener;
    /** 传感器管理者 **/
    private SensorManager mSensorManager;

    // 手机上一个位置时重力感应坐标
    private  float mLastX, mLastY, mLastZ;
    // 上次检测时间
    private long mLastUpdateTime;
    // 上次回调的时间
    private long mLastOnShakeTime;

    // 这三个值大小影响晃动的灵敏度，可以根据效果自行调整
    // 两次检测的时间间隔 ，mills为单位
    private static final int TIME_INTERVAL_THRESHOLD = 100;
    // 晃动(匀速移动)加速 阈值
    private static final int SPEED_THRESHOLD = 2000;
    // 晃动间隔时间 ，mills为单位
    private static final int ONSHAKE_INTERVAL = 1000;

    /**
     * Registration happens here through start, so a new instance is already listening.
     */
    public ShakeListener(  Context context) {
        mContext = context;
        start();
    }

    /**
     * 设置回调
     */
    public void setOnShakeListener(OnShakeListener l) {
        mShakeListener = l;
    }

    /**
     * 开始传感器以监听晃动相关事件
     */
    public void start() {
        // A missing manager, a missing accelerometer or a thrown exception all leave the listener
        // quietly unregistered.
        try {
            // 获得传感器管理器
            mSensorManager = (SensorManager) mContext
                    .getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManager == null) {
                return;
            }

            // 获得重力传感器
            Sensor sensor = mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            if (sensor == null) {
                return;
            }
            // 注册
            if (!mSensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_UI)) {
                mSensorManager.unregisterListener(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 停止监听
     */
    public void stop() {
        try {
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(this);
                // Clearing the manager makes repeated stop calls harmless; a later start fetches
                // it again.
                mSensorManager = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER){
            return;
        }

        // 现在检测时间
        long currentUpdateTime = System.currentTimeMillis();
        // 两次检测的时间间隔
        long timeInterval = currentUpdateTime - mLastUpdateTime;
        // 判断是否达到了检测时间间隔 ，代表一次次的被甩动了
        if (timeInterval < TIME_INTERVAL_THRESHOLD){
            return;
        }
        // 现在的时间变成last时间
        mLastUpdateTime = currentUpdateTime;

        // 获得x,y,z坐标
        float nowPositionX = event.values[0];
        float nowPositionY = event.values[1];
        float nowPositionZ = event.values[2];

        // 获得x,y,z的变化值
        float deltaX = nowPositionX - mLastX;
        float deltaY = nowPositionY - mLastY;
        float deltaZ = nowPositionZ - mLastZ;

        // 更新LAST坐标
        mLastX = nowPositionX;
        mLastY = nowPositionY;
        mLastZ = nowPositionZ;

        // 开根号以获取内力 然后除以时间间隔(除以时间得出的是变化速度的大小)，就可以近似理解为 变化速度
        double deltaPosition = Math.sqrt(deltaX * deltaX + deltaY * deltaY
                + deltaZ * deltaZ);
        // Example: a change of 4 over 100 ms gives 4/100*10000 = 400. Over 100 ms the change must
        // exceed 20 to pass 2000; over 200 ms it must exceed 40.
        double speed = deltaPosition / timeInterval;
        speed = speed * 10000;

        // 当甩动的速度大于预设阈值时
        if (speed > SPEED_THRESHOLD) {
            // 判断当前时间是否够长到上次回调之后，也就是时间已经超过了晃动间隔
            if (mShakeListener != null
                    && (currentUpdateTime - mLastOnShakeTime > ONSHAKE_INTERVAL)) {
                // The last callback time starts at zero, so the first qualifying shake always
                // fires. Later shakes within 1000 ms are ignored, but they still update the last
                // coordinates.
                mShakeListener.onShake();
                mLastOnShakeTime = currentUpdateTime;
            }
        }

    }

    /**
     * Accuracy changes do not affect detection.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
