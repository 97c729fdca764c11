/*
 * Contract that a login backend implements so that LoginManager can forward to it login with or
 * without UI, automatic login, logout, user and session queries, listener registration and generic
 * named actions. Each call on LoginManager goes to the one method of the same name here.
 */
package com.melsania.sdk.logincenter.manager;

import android.content.Context;

import java.util.Map;

public interface ILoginPlugin {
    /**
     * 初始化方法
     */
    void init();
    /**
     * 登录页面
     */
    void loginWithUi(ILoginCallback loginCallback);

    /**
     * 登录接口
     */
    void login(Map<String, Object> parameter,ILoginCallback loginCallback);

    /**
     * 自动登录
     */
    void autoLogin(ILoginCallback loginCallback);

    /**
     * 退出登录接口
     */
    void logout(ILoginCallback loginCallback);

    /**
     * 获取登录用户的信息
     */
    UserInfo getUserInfo();

    /**
     * 是否登录
     */
    boolean isLogin();

    /**
     * session是否有效
     */
    boolean checkSessionValid();

    /**
     * 添加登录回调监听
     */
    void addLoginCallback(ILoginCallback loginCallback);

    /**
     * 移除登录回调监听
     */
    void removeLoginCallback(ILoginCallback loginCallback);

    /**
     * 执行各种功能接口
     */
    void execute(String actionType, Map<String, Object> parameter, IExecuteCallback executeCallback);

    /**
     * Releases the plugin; LoginManager.destory passes its own context argument straight through.
     */
    void destory(Context context);

}
