/*
 * Weex module that forwards login-related JS calls to ThaLoginBridge. Each call creates a new
 * bridge and wraps the JS callback in WXWVResult, so results arrive asynchronously and no login
 * state is held here.
 */
package com.melsania.thanos.container.weex.module;

import com.melsania.thanos.container.WXWVResult;
import com.melsania.thanos.core.services.login.ThaLoginBridge;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class UserModule extends WXModule {

    /**
     * Login, auto-login, logout, user info, login check and session check all share this one-shot
     * pattern.
     */
    @JSMethod
    public void login(JSCallback callback) {
        ThaLoginBridge loginBridge = new ThaLoginBridge();
        loginBridge.login(new WXWVResult(callback));
    }

    @JSMethod
    public void autoLogin(JSCallback callback) {
        ThaLoginBridge loginBridge = new ThaLoginBridge();
        loginBridge.autoLogin(new WXWVResult(callback));
    }

    @JSMethod
    public void logout(JSCallback callback) {
        ThaLoginBridge loginBridge = new ThaLoginBridge();
        loginBridge.logout(new WXWVResult(callback));
    }

    @JSMethod
    public void getUserInfo(JSCallback callback) {
        ThaLoginBridge loginBridge = new ThaLoginBridge();
        loginBridge.getUserInfo(new WXWVResult(callback));
    }

    @JSMethod
    public void isLogin(JSCallback callback) {
        ThaLoginBridge loginBridge = new ThaLoginBridge();
        loginBridge.isLogin(new WXWVResult(callback));
    }

    @JSMethod
    public void checkSessionValid(JSCallback callback) {
        ThaLoginBridge loginBridge = new ThaLoginBridge();
        loginBridge.checkSessionValid(new WXWVResult(callback));
    }


    /**
     * Generic dispatch: the action string picks the bridge operation, and params is forwarded as a
     * map.
     */
    @JSMethod
    public void execute(String action, Map<String,Object> params, JSCallback callback) {
        new ThaLoginBridge().execute(action,params, new WXWVResult(callback));
    }
}
