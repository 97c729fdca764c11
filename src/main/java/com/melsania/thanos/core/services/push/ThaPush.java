/*
 * Static front over the PushManager singleton. One init builds a push plugin from InitConfig, and
 * the other accepts a ready-made plugin. Every other method forwards its arguments directly to
 * PushManager. The config-driven init copies the app key, ttid, channel and an environment from
 * InitConfig into the push config before building the plugin. The environment comes from
 * EnvConfig: daily maps to DEV, pre maps to PRE, and anything else to ONLINE.
 */
package com.melsania.thanos.core.services.push;

import android.app.Application;
import android.content.Context;

import com.melsania.sdk.pushcenter.agoo.AgooPushPlugin;
import com.melsania.sdk.pushcenter.manager.IExecuteCallback;
import com.melsania.sdk.pushcenter.manager.ILoginInfo;
import com.melsania.sdk.pushcenter.manager.IPushCallback;
import com.melsania.sdk.pushcenter.manager.IPushPlugin;
import com.melsania.sdk.pushcenter.manager.PushEnvType;
import com.melsania.sdk.pushcenter.manager.PushManager;
import com.melsania.sdk.pushcenter.umeng.UmengPushPlugin;
import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.framework.env.EnvConfig;

import java.util.Map;

/**
 * 推送工具
 */
public class ThaPush {

    /**
     * 初始化，根据配置创建推送插件
     */
    public static void init(Application application, InitConfig initConfig) {

        // With no push config the method does nothing: no plugin is built, PushManager is not
        // initialised and no listener is called.
        if (initConfig.getPushConfig() != null){
            PushEnvType pushEnvType = PushEnvType.ONLINE;
            if (EnvConfig.isDaily()) {
                pushEnvType = PushEnvType.DEV;
            } else if (EnvConfig.isPre()) {
                pushEnvType = PushEnvType.PRE;
            }

            ThaPushConfig thaPushConfig = initConfig.getPushConfig();
            // These setters overwrite values set by the builders. For example, the umChannel from
            // buildUmengConfig is replaced by InitConfig's channel, and any env passed to a
            // builder is replaced by the EnvConfig-derived one. umAppKey, umDeviceType and
            // umPushSecret are kept.
            thaPushConfig.setAppKey(initConfig.getAppKey());
            thaPushConfig.setTtid(initConfig.getTtid());
            thaPushConfig.setUmChannel(initConfig.getChannel());
            thaPushConfig.setEnv(pushEnvType);
            IPushPlugin iPushPlugin = null;
            // AGOO reads appKey, ttid, electronic and showOnForeground, while UMENG reads only the
            // um fields plus env. A null plugin type matches neither branch and leaves the plugin
            // null.
            if (thaPushConfig.getPluginType() == ThaPushPluginType.AGOO){
                iPushPlugin = new AgooPushPlugin(
                        application.getApplicationContext(),
                        thaPushConfig.getAppKey(),
                        thaPushConfig.getTtid(),
                        thaPushConfig.isElectronic(),
                        thaPushConfig.isShowOnForeground(),
                        thaPushConfig.getEnv());
            }else if (thaPushConfig.getPluginType() == ThaPushPluginType.UMENG){
                iPushPlugin = new UmengPushPlugin(
                        application.getApplicationContext(),
                        thaPushConfig.getUmAppKey(),
                        thaPushConfig.getUmChannel(),
                        thaPushConfig.getUmDeviceType(),
                        thaPushConfig.getUmPushSecret(),
                        thaPushConfig.getEnv()
                );
            }
            if (iPushPlugin != null){
                init(application, iPushPlugin);
            }
            // onPrepared runs whenever a listener is set, whether or not a plugin was built and
            // handed to PushManager.
            if (thaPushConfig.getThaPushListener() != null) {
                thaPushConfig.getThaPushListener().onPrepared();
            }
        }
    }

    /**
     * 初始化，支持自定义注入IPushPlugin
     * */
    public static void init(Application application, IPushPlugin plugin) {
        // This path skips InitConfig entirely, so no environment is derived and no ThaPushListener
        // is notified.
        PushManager.getInstance().init(application, plugin);
    }

    /**
     * 绑定设备token
     * */
    public static void bind(Context context, IPushCallback callback) {
        PushManager.getInstance().bind(context, callback);
    }

    /**
     * 解绑设备token
     * */
    public static void unbind(Context context, IPushCallback callback) {
        PushManager.getInstance().unbind(context, callback);
    }

    /**
     * 添加设备别名
     * */
    public static void addAlias(Context context, String alias, IPushCallback callback) {
        PushManager.getInstance().addAlias(context, alias, callback);
    }

    /**
     * 设置设备别名
     * */
    public static void setAlias(Context context, String alias, IPushCallback callback) {
        PushManager.getInstance().setAlias(context, alias, callback);
    }

    /**
     * 移除设备别名
     * */
    public static void removeAlias(Context context, String alias, IPushCallback callback) {
        PushManager.getInstance().removeAlias(context, alias, callback);
    }

    /**
     * 绑定用户
     * */
    public static void bindUser(String userId){
        PushManager.getInstance().bindUser(userId);
    }

    /**
     * 解绑用户
     * */
    public static void unBindUser(){
        PushManager.getInstance().unBindUser();
    }

    /**
     * 设置登录信息
     * */
    public static void setLoginInfo(ILoginInfo loginInfo) {
        PushManager.getInstance().setLoginInfo(loginInfo);
    }

    /**
     * 清除登录信息
     * */
    public static void clearLoginInfo() {
        PushManager.getInstance().clearLoginInfo();
    }

    /**
     * 执行指定操作
     * */
    public static void execute(String opcode, Map<String, Object> args, IExecuteCallback callback) {
        PushManager.getInstance().execute(opcode, args, callback);
    }

    /**
     * 释放推送
     * */
    public static void destory(Context applicationContext){
        PushManager.getInstance().destory(applicationContext);
    }
}
