/*
 * Base Activity that wires every subclass into analytics page tracking, push start-up and an
 * optional shake gesture. onCreate builds the analytics presenter from the overridable page name,
 * mode and property hooks, and each lifecycle callback then forwards to it. The shake listener is
 * created in onCreate, started on resume only while a remote switch allows it, stopped on pause
 * and torn down on destroy; a detected shake calls the getActivityPages hook with the page name.
 */
package com.melsania.thanos.core.framework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melsania.sdk.analyticscenter.manager.AnalyticsActivityPresenter;
import com.melsania.sdk.analyticscenter.manager.AnalyticsManager;
import com.melsania.sdk.analyticscenter.manager.IAnalyticsPlugin;
import com.melsania.sdk.pushcenter.manager.PushActivityPresenter;
import com.melsania.thanos.utils.shake.ShakeHelper;
import com.melsania.thanos.utils.shake.ShakeListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

/**
 * 业务埋点基类，扩展基础组件 -- 直接继承该类
 */

public class BaseActivity extends AppCompatActivity implements ShakeListener.OnShakeListener {

    private AnalyticsActivityPresenter mAnalyticsPresenter;
    private PushActivityPresenter mPushActivityPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The name, mode and property hooks are called only here, so a subclass must be able to
        // answer them by the time super.onCreate runs.
        mAnalyticsPresenter = new AnalyticsActivityPresenter(this, getPageName(), getMode());
        mAnalyticsPresenter.updatePageProperties(getPageProperties());
        mAnalyticsPresenter.updateNextPageProperties(getNextPageProperties());
        mAnalyticsPresenter.setGlobalProperty(getGlobalProperty());
        mAnalyticsPresenter.onCreate();
        mPushActivityPresenter = new PushActivityPresenter(getApplicationContext());
        mPushActivityPresenter.appStart();

        shakeHelper = new ShakeHelper();

        // Only the exact string false from the shake_config namespace disables shaking; a missing,
        // empty or any other value, such as FALSE, leaves it on.
        String enable = OrangeConfig.getInstance().getConfig("shake_config", "shake_enable", null);
        if(!TextUtils.isEmpty(enable)) {
            shakeDisable = enable.equals("false");
        } else {
            shakeDisable = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAnalyticsPresenter.onResume();
        // The listener is restarted on every resume and stopped on every pause, so it is active
        // only while this activity is in the foreground.
        if(shakeHelper != null && !shakeDisable){
            shakeHelper.startShakeListen(this,this);// 开启摇一摇
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAnalyticsPresenter.onPause();
        if(shakeHelper != null){
            shakeHelper.stopShakeListen();//关闭摇一摇
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAnalyticsPresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAnalyticsPresenter.onDestory();
        if(shakeHelper != null){
            shakeHelper.destroyShakeListen();
        }
    }

    /**
     * 获取Mode
     * @return
     */
    protected AnalyticsActivityPresenter.Mode getMode() {
        // With no plugin registered the mode is null; a plugin whose class name contains
        // UMAnalyticsPlugin selects UM_Auto, and any other plugin selects UT_Mix.
        IAnalyticsPlugin plugin = AnalyticsManager.getInstance().getPlugin();
        if (null != plugin) {
            if (plugin.getClass().getName().contains("UMAnalyticsPlugin")) {
                return AnalyticsActivityPresenter.Mode.UM_Auto;
            } else {
                return AnalyticsActivityPresenter.Mode.UT_Mix;
            }
        } else {
            return null;
        }
    }

    protected String getPageName() {
        return this.getClass().getName();
    }

    /**
     * The default hooks return null; subclasses override them to attach page, next-page or global
     * properties to the analytics presenter.
     */
    protected Map<String, String> getPageProperties() {
        return null;
    }

    protected Map<String, String> getNextPageProperties() {
        return null;
    }

    protected Map<String, String> getGlobalProperty() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 摇一摇
    private ShakeHelper shakeHelper;//摇一摇实现类
    /**
     * Written in onCreate before onResume reads it, so its default false never decides the first
     * resume.
     */
    private boolean shakeDisable; // 摇一摇开关，如果为true, 则关闭摇一摇


    @Override
    public void onShake() {
        String name = getPageName();
        getActivityPages(name);
    }

    /**
     * Empty by default; subclasses override it to react to a shake, receiving the page name.
     */
    protected void getActivityPages(String name) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 此处为android 6.0以上动态授权的回调，用户自行实现
    }

    /**
     * 埋点事件
     *
     * @param eventName
     * @param paramsFull
     */
    public void fireEvent(String eventName, Map<String, Object> paramsFull) {
    }
}
