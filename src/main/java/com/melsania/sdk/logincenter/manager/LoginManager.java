/*
 * Process-wide front for one ILoginPlugin: init stores the plugin and calls its init, and every
 * later call is forwarded to it. Until init has been given a non-null plugin, void calls do
 * nothing, getUserInfo returns null and the boolean queries return false, so callers need no null
 * check of their own. Calling init again swaps in the new plugin and initializes it.
 */
package com.melsania.sdk.logincenter.manager;

import android.content.Context;

import java.util.Map;

public class LoginManager {
    private Context context;
    private ILoginPlugin plugin;
    private static LoginManager sInstance;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static LoginManager getInstance() {
        if (null == sInstance) {
            synchronized (LoginManager.class) {
                if (null == sInstance) {
                    sInstance = new LoginManager();
                }
            }
        }
        return sInstance;
    }

    public ILoginPlugin getPlugin() {
        return plugin;
    }



    /**
     * A plugin already set is replaced without its destory being called; destory runs only through
     * the method below.
     */
    public void init(Context context, ILoginPlugin plugin) {
        this.context = context;
        this.plugin = plugin;
        if (this.plugin != null) {
            this.plugin.init();
        }
    }

    /**
     * 登录页面
     */
    public void loginWithUi(ILoginCallback loginCallback) {
         if (plugin != null) {
             plugin.loginWithUi(loginCallback);
         }
    }

    /**
     * 登录接口
     */
    public void login(Map<String, Object> parameter, ILoginCallback loginCallback) {
        if (plugin != null) {
            plugin.login(parameter,loginCallback);
        }
    }

    /**
     * 自动登录
     */
    public void autoLogin(ILoginCallback loginCallback) {
        if (plugin != null) {
            plugin.autoLogin(loginCallback);
        }
    }

    /**
     * 退出登录接口
     */
    public void logout(ILoginCallback loginCallback) {
        if (plugin != null) {
            plugin.logout(loginCallback);
        }
    }

    /**
     * 获取登录用户的信息
     */
    public UserInfo getUserInfo() {
        if (plugin != null) {
            return plugin.getUserInfo();
        }
        // No plugin means no user to report.
        return null;
    }

    /**
     * 是否登录
     */
    public boolean isLogin() {
        if (plugin != null) {
            return plugin.isLogin();
        }
        // Without a plugin the user counts as logged out.
        return false;
    }

    /**
     * session是否有效
     */
    public boolean checkSessionValid() {
        if (plugin != null) {
            return plugin.checkSessionValid();
        }
        // Without a plugin no session can be valid.
        return false;
    }

    /**
     * 添加登录回调监听
     */
    public void addLoginCallback(ILoginCallback loginCallback) {
        if (plugin != null) {
            plugin.addLoginCallback(loginCallback);
        }
    }

    /**
     * 移除登录回调监听
     */
    public void removeLoginCallback(ILoginCallback loginCallback) {
        if (plugin != null) {
            plugin.removeLoginCallback(loginCallback);
        }
    }

    /**
     * 执行各种功能接口
     */
    public void execute(String actionType, Map<String, Object> parameter, IExecuteCallback executeCallback) {
        if (plugin != null) {
             // actionType and parameter go through unchanged; what they mean is up to the plugin.
             plugin.execute(actionType, parameter,executeCallback);
        }
    }

    /**
     * Uses the context passed here, not the one stored by init.
     */
    public void destory(Context context) {
        if (plugin != null) {
            plugin.destory(context);
        }
    }

}
