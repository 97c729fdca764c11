/*
 * Turns ThaLogin results into fastjson JSONObject replies for bridge callers. Each action method
 * maps an ILoginCallback event, an execute result or a boolean to one of the numeric codes. Every
 * reply then passes through invoke, which checks the login state again at reply time and attaches
 * the current user's details when logged in. Every reply carries ret "true", even for failure,
 * cancel and expired-session codes, so callers must read code.
 */
package com.melsania.thanos.core.services.login;

import android.app.Application;
import android.text.TextUtils;

import com.melsania.sdk.logincenter.manager.IExecuteCallback;
import com.melsania.sdk.logincenter.manager.ILoginCallback;
import com.melsania.sdk.logincenter.manager.UserInfo;
import com.melsania.thanos.core.CoreMain;
import com.melsania.thanos.core.framework.bridge.IBridgeResult;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.waysports.sdk.login.core.bean.UploadFileBean;

import java.util.Map;

/**
 * 登录接入
 */
public class ThaLoginBridge {

    /**
     * Codes 1001 to 1004 mirror the four ILoginCallback events, and login, autoLogin and logout
     * all use the same mapping.
     */
    public static final int LOGIN_SUCCESS = 1001; // 登录成功
    public static final int LOGIN_FAILED = 1002; // 登录失败
    public static final int LOGIN_CANCEL = 1003; // 登录取消
    public static final int LOGOUT = 1004; // 退出登录

    public static final int IS_IN_LOGIN = 1005; // 已经登录
    public static final int GET_USERINFO_SUCCESS = 1006; // 已经登录，用户信息获取成功
    public static final int GET_USERINFO_FAILED = 1007; // 未登录，用户信息获取失败
    public static final int IS_NOT_IN_LOGIN = 1008; // 未登录

    public static final int EXECUTE_SUCCESS = 1009; // 执行成功
    public static final int EXECUTE_FAILED = 1010; // 执行失败
    public static final int SESSION_NOT_EXPIRED = 1011;// 登录未过期
    public static final int SESSION_EXPIRED = 1012;// 登录已过期

    /**
     * This reads the InitConfig held by CoreMain, so that config must already be set;
     * ThaLogin.init then does nothing if the config has no login settings.
     */
    public void init(Application app) {
        ThaLogin.init(app, CoreMain.getInstance().getConfig());
    }

    /**
     * 带界面的登录
     */
    public void login(final IBridgeResult callBack) {
        // This goes through ThaLogin.loginWithUi, so when a business listener is set,
        // LOGIN_SUCCESS arrives only if the listener calls loginSuccess on this callback.
        ThaLogin.loginWithUi(new ILoginCallback() {

            @Override
            public void loginSuccess() {
                invoke(LOGIN_SUCCESS, callBack);
            }

            @Override
            public void loginCancel() {
                invoke(LOGIN_CANCEL, callBack);
            }

            @Override
            public void loginFailed() {
                invoke(LOGIN_FAILED, callBack);
            }

            @Override
            public void logout() {
                invoke(LOGOUT, callBack);
            }

        });
    }

    /**
     * 自动登录
     */
    public void autoLogin(final IBridgeResult callBack) {
        // ThaLogin.autoLogin skips the business listener, so success is reported as soon as
        // LoginManager reports it.
        ThaLogin.autoLogin(new ILoginCallback() {

            @Override
            public void loginSuccess() {
                invoke(LOGIN_SUCCESS, callBack);
            }

            @Override
            public void loginCancel() {
                invoke(LOGIN_CANCEL, callBack);
            }

            @Override
            public void loginFailed() {
                invoke(LOGIN_FAILED, callBack);
            }

            @Override
            public void logout() {
                invoke(LOGOUT, callBack);
            }

        });
    }

    /**
     * 退出登录
     */
    public void logout(final IBridgeResult callBack) {
        // A completed logout arrives as code 1004 (LOGOUT), and when a business listener is set it
        // is routed through the listener's logout first.
        ThaLogin.logout(new ILoginCallback() {

            @Override
            public void loginSuccess() {
                invoke(LOGIN_SUCCESS, callBack);
            }

            @Override
            public void loginCancel() {
                invoke(LOGIN_CANCEL, callBack);
            }

            @Override
            public void loginFailed() {
                invoke(LOGIN_FAILED, callBack);
            }

            @Override
            public void logout() {
                invoke(LOGOUT, callBack);
            }

        });
    }

    /**
     * 获取登录信息
     */
    public void getUserInfo(final IBridgeResult callBack) {
        // No user details are fetched here; invoke attaches them because it sees the logged-in
        // state, so this reply and the IS_IN_LOGIN reply differ only in code.
        boolean isInLogin = ThaLogin.isLogin();
        if (isInLogin) {
            invoke(GET_USERINFO_SUCCESS, callBack);
        } else {
            invoke(GET_USERINFO_FAILED, callBack);
        }
    }

    /**
     * 判断是否已登录
     */
    public void isLogin(final IBridgeResult callBack) {
        boolean isInLogin = ThaLogin.isLogin();
        if (isInLogin) {
            invoke(IS_IN_LOGIN, callBack);
        } else {
            invoke(IS_NOT_IN_LOGIN, callBack);
        }
    }

    /**
     * 判断session是否过期
     */
    public void checkSessionValid(final IBridgeResult callBack) {
        // The boolean is also sent as the data string; for example, a valid session gives code
        // 1011 and data "true".
        boolean isSessionValid = ThaLogin.checkSessionValid();
        if (isSessionValid) {
            invoke(SESSION_NOT_EXPIRED, "true", callBack);
        } else {
            invoke(SESSION_EXPIRED, "false", callBack);
        }
    }

    /**
     * 执行登录底座的扩展方法
     */
    public void execute(String method, Map<String, Object> extParams, final IBridgeResult callBack) {
        ThaLogin.execute(method, extParams, new IExecuteCallback() {
            @Override
            public void successful(Object object) {
                // A String result is sent as "data", an UploadFileBean as its URL, and a null or
                // any other result with no data.
                if (object != null) {
                    if (object instanceof String) {
                        invoke(EXECUTE_SUCCESS, (String) object, callBack);
                    } else if (object instanceof UploadFileBean) {
                        invoke(EXECUTE_SUCCESS, ((UploadFileBean) object).getUrl(), callBack);
                    } else {
                        invoke(EXECUTE_SUCCESS, callBack);
                    }
                } else {
                    invoke(EXECUTE_SUCCESS, callBack);
                }
            }

            @Override
            public void failed(Object object) {
                // The failure object is dropped, and only the code is reported.
                invoke(EXECUTE_FAILED, callBack);
            }
        });
    }

    /**
     * The reply carries no data field.
     */
    private void invoke(int code, IBridgeResult callBack) {
        invoke(code, null, callBack);
    }

    private void invoke(int code, String data, IBridgeResult callBack) {
        // Login state is read again here rather than passed in, so a reply to any event reflects
        // what ThaLogin.isLogin returns at that moment.
        boolean isLogin = ThaLogin.isLogin();
        if (isLogin) {
            JSONObject result = new JSONObject();
            try {
                result.put("ret", "true");
                result.put("code", code);
                // isLogin is sent as the string "true" or "false", not as a JSON boolean.
                result.put("isLogin", "" + isLogin);

                if (!TextUtils.isEmpty(data)) {
                    result.put("data", data);
                }

                // Even when logged in, info is left out if getUserInfo returns null.
                UserInfo userInfo = ThaLogin.getUserInfo();
                if (userInfo != null) {
                    JSONObject info = new JSONObject();
                    info.put("sid", userInfo.getSid());
                    info.put("nick", userInfo.getNick());
                    info.put("userId", userInfo.getUserId());
                    info.put("email", userInfo.getEmail());
                    info.put("loginPhone", userInfo.getLoginPhone());
                    info.put("headPicLink", userInfo.getHeadPicLink());
                    info.put("sidTimeOut", userInfo.getSidTimeOut());
                    info.put("origin", userInfo.getOrign());

                    result.put("info", info);
                }

                // The JSONObject itself is passed, not its string form; on JSONException the
                // callback is not called.
                callBack.success(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Logged-out replies never carry info; for example, isLogin while logged out gives ret
            // "true", code 1008 and isLogin "false".
            JSONObject result = new JSONObject();
            try {
                result.put("ret", "true");
                result.put("code", code);
                result.put("isLogin", "" + isLogin);

                if (!TextUtils.isEmpty(data)) {
                    result.put("data", data);
                }
                callBack.success(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
