/*
 * Adapts the Login, AliMemberSDK and SNSAuth libraries to the ILoginPlugin interface. Each
 * constructor registers a login broadcast receiver at once, and that receiver is how asynchronous
 * results reach callers. The login, logout and execute methods store a one-shot callback in a
 * field and start the library action. The receiver then calls and clears that callback when the
 * matching LoginAction arrives, while callbacks added through addLoginCallback hear every
 * login-state broadcast until removed. destory unregisters the receiver and drops all callbacks.
 */
package com.melsania.sdk.logincenter.tb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.melsania.sdk.logincenter.manager.IExecuteCallback;
import com.melsania.sdk.logincenter.manager.ILoginCallback;
import com.melsania.sdk.logincenter.manager.ILoginPlugin;
import com.melsania.sdk.logincenter.manager.UserInfo;
import com.melsania.sdk.logincenter.tb.wxapi.WXEntryActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.ConfigManager;
import com.ali.user.open.core.config.Environment;
import com.taobao.android.sns4android.SNSAuth;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SNSPlatform;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class TbLoginPlugin implements ILoginPlugin {
    private Context mContext;
    private String ttid;
    private String version;
    /**
     * Kept at this default only by the five-argument constructor; passed as the site to every
     * Login.navByScene call in execute.
     */
    private int site = 28;
    private LoginEnvType loginEnvType;
    private TbLoginConfig config;
    public static String TAG = "TbLoginPlugin";

    /**
     * Returns the live set filled by initSNSAuth, so callers see platforms added later and the
     * clear done by destory.
     */
    public Set<SNSPlatform> getSNSPlatformSet() {
        return mSnsPlatformSet;
    }

    /**
     * Being a set, repeated initSNSAuth calls add no duplicates; copy-on-write lets callers of the
     * getter iterate while platforms are added.
     */
    private Set<SNSPlatform> mSnsPlatformSet = new CopyOnWriteArraySet<>();

    /**
     * Registers the receiver as its last step, so each instance listens from construction until
     * destory; each instance built registers its own receiver.
     */
    public TbLoginPlugin(Context mContext, String ttid, String version, int site, LoginEnvType loginEnvType, TbLoginConfig config) {
        this.mContext = mContext;
        this.ttid = ttid;
        this.version = version;
        this.site = site;
        this.loginEnvType = loginEnvType;
        this.config = config;

        registerLoginReceiver();
    }

    /**
     * Same as the six-argument constructor, except that site keeps its field default.
     */
    public TbLoginPlugin(Context mContext, String ttid, String version, LoginEnvType loginEnvType, TbLoginConfig config) {
        this.mContext = mContext;
        this.ttid = ttid;
        this.version = version;
        this.loginEnvType = loginEnvType;
        this.config = config;

        registerLoginReceiver();
    }

    /**
     * One-shot callback for the latest loginWithUi, autoLogin, login or logout call; a new call
     * overwrites any pending one, so only the most recent caller hears the result.
     */
    private ILoginCallback mLoginCallback;
    /**
     * One-shot callback for the latest execute call, overwritten the same way by each new command.
     */
    private IExecuteCallback mExecuteCallback;
    /**
     * Persistent listeners; copy-on-write lets the receiver iterate even if a listener adds or
     * removes callbacks from inside its own notification.
     */
    private Set<ILoginCallback> mLoginCallbacks = new CopyOnWriteArraySet<>();

    private BroadcastReceiver mLoginReceiver;

    private void registerLoginReceiver() {
        mLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                Log.d(TAG, "ref=" + intent.getStringExtra("browserRefUrl") + ", onReceive| action : " + action);
                // The action must be the exact name of a LoginAction constant: valueOf throws
                // IllegalArgumentException for any other string and NullPointerException for a
                // null action.
                LoginAction loginAction = LoginAction.valueOf(action);

                //监听登录注册的指定一次回调
                if (null != mLoginCallback) {
                    // Each handled case calls the stored callback and then clears it, so a repeat
                    // broadcast does not reach it again; any other action leaves it pending.
                    switch (loginAction) {
                        case NOTIFY_LOGIN_SUCCESS:
                            // session有效，登陆成功
                            mLoginCallback.loginSuccess();
                            mLoginCallback = null;
                            break;
                        case NOTIFY_LOGIN_CANCEL:
                            // 登录dialog关闭会有回调
                            mLoginCallback.loginCancel();
                            mLoginCallback = null;
                            break;
                        case NOTIFY_LOGIN_FAILED:
                            // 登录失败会有回调
                            mLoginCallback.loginFailed();
                            mLoginCallback = null;
                            break;
                        case NOTIFY_LOGOUT:
                            // 登出
                            mLoginCallback.logout();
                            mLoginCallback = null;
                            break;
                        default:
                            break;
                    }
                }
                //监听导航命令的指定一次回调
                if (null != mExecuteCallback) {
                    // All four success actions report the same string, so the value alone does not
                    // say which command finished; other actions keep the callback pending.
                    switch (loginAction) {
                        case NOTIFY_FOUND_PASSWORD_SUCCESS:
                            // 找回密码成功
                            mExecuteCallback.successful("successful");
                            mExecuteCallback = null;
                            break;
                        case NOTIFY_CHANGE_PASSWORD_SUCCESS:
                            // 修改密码成功
                            mExecuteCallback.successful("successful");
                            mExecuteCallback = null;
                            break;
                        case NOTIFY_BIND_MOBILE_SUCCESS:
                            // 绑定手机成功
                            mExecuteCallback.successful("successful");
                            mExecuteCallback = null;
                            break;
                        case NOTIFY_CHANGE_MOBILE_SUCCESS:
                            // 更换绑定手机成功
                            mExecuteCallback.successful("successful");
                            mExecuteCallback = null;
                            break;
                        case NOTIFY_H5_CANCEL_SITE_ACCOUNT_SUCCESS:
                            // h5注销淘宝账号成功,自动做一次登出
                            logout(new ILoginCallback() {
                                @Override
                                public void loginSuccess() {
                                    Log.d(TAG, "h5CancelSiteAccount loginSuccess");
                                }

                                @Override
                                public void loginCancel() {
                                    Log.d(TAG, "h5CancelSiteAccount loginCancel");
                                }

                                @Override
                                public void loginFailed() {
                                    Log.d(TAG, "h5CancelSiteAccount loginFailed");
                                }

                                @Override
                                public void logout() {
                                    Log.d(TAG, "h5CancelSiteAccount logout");
                                    // Reads the field when the logout completes, so it reports to
                                    // whichever execute callback is stored at that moment.
                                    mExecuteCallback.successful("successful");
                                    mExecuteCallback = null;
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
                //监听登录状态的多次回调（可以手动移除）
                for (ILoginCallback loginCallback : mLoginCallbacks) {
                    if (null != loginCallback) {
                        switch (loginAction) {
                            case NOTIFY_LOGIN_SUCCESS:
                                // session有效，登陆成功
                                loginCallback.loginSuccess();
                                break;
                            case NOTIFY_LOGIN_CANCEL:
                                // 登录dialog关闭会有回调
                                loginCallback.loginCancel();
                                break;
                            case NOTIFY_LOGIN_FAILED:
                                // 登录失败会有回调
                                loginCallback.loginFailed();
                                break;
                            case NOTIFY_LOGOUT:
                                // 登出
                                loginCallback.logout();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        };
        // Registered with the constructor's context; destory must unregister this same receiver
        // instance with that context.
        LoginBroadcastHelper.registerLoginReceiver(mContext, mLoginReceiver);
    }

    @Override
    public void init() {
        // A null config means nothing is initialized, only logged. The provider and the appearance
        // extensions are each checked on their own, so a missing provider still lets appearance
        // and AliMemberSDK setup go ahead.
        if (null != config) {
            if(null!=config.getAppProvider()){
                Login.init(mContext, ttid, version, loginEnvType, config.getAppProvider());
            }else {
                Log.e(TAG,"init failed config.getAppProvider()==null");
            }
            if(null!=config.getLoginApprearanceExtensions()){
                AliUserLogin.setLoginAppreanceExtions(config.getLoginApprearanceExtensions());
            }else {
                Log.e(TAG,"init failed config.getLoginApprearanceExtensions()==null");
            }
            // DEV maps to the TEST environment and PRE maps to PRE, both with debug turned on; any
            // other env type, null included, gets ONLINE without debug.
            if (loginEnvType == LoginEnvType.DEV) {
                AliMemberSDK.setEnvironment(Environment.TEST);
                AliMemberSDK.turnOnDebug();
            } else if (loginEnvType == LoginEnvType.PRE) {
                AliMemberSDK.setEnvironment(Environment.PRE);
                AliMemberSDK.turnOnDebug();
            } else {
                AliMemberSDK.setEnvironment(Environment.ONLINE);
            }
            ConfigManager.setAppKeyIndex(0, 2);
            // The result is only logged; init returns before it arrives and tells its caller
            // nothing about failure.
            AliMemberSDK.init(mContext, "yabo", new InitResultCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "AliMemberSDK.init onSuccess");
                }

                @Override
                public void onFailure(int i, String s) {
                    Log.e(TAG, "AliMemberSDK.init onFailure:" + i+","+s);
                }
            });
        } else {
            Log.e(TAG,"init failed config==null");
        }
    }

    /**
     * Called before every login, logout and execute, so SNSAuth.init runs again for each
     * configured platform each time; it does nothing when config or its list is null.
     */
    public void initSNSAuth() {
        if (null != config && null != config.getSnsConfigList()) {
            List<SNSConfig> list = config.getSnsConfigList();
            for (int i = 0; i < list.size(); i++) {
                SNSConfig snsConfig = list.get(i);
                // The platform is added to the set before its init below, so it is recorded even
                // if that init throws.
                mSnsPlatformSet.add(snsConfig.platform);
                switch (snsConfig.platform) {
                    case PLATFORM_TAOBAO:
                        SNSAuth.init(SNSPlatform.PLATFORM_TAOBAO, snsConfig.app_id, snsConfig.appsecret);
                        break;
                    // The Alipay platform and any unlisted platform receive the whole config,
                    // while the named ones get their id and secret, plus the callback for Weibo.
                    case PLATFORM_ALIPAY3:
                        SNSAuth.init(snsConfig);
                        break;
                    case PLATFORM_QQ:
                        SNSAuth.init(SNSPlatform.PLATFORM_QQ, snsConfig.app_id, snsConfig.appsecret);
                        break;
                    case PLATFORM_WEIXIN:
                        // Copied into WXEntryActivity's static fields before SNSAuth.init, so that
                        // activity uses the same id and secret.
                        WXEntryActivity.appid = snsConfig.app_id;
                        WXEntryActivity.appsecret = snsConfig.appsecret;
                        SNSAuth.init(SNSPlatform.PLATFORM_WEIXIN, snsConfig.app_id, snsConfig.appsecret);
                        break;
                    case PLATFORM_WEIBO:
                        SNSAuth.init(SNSPlatform.PLATFORM_WEIBO, snsConfig.app_id, snsConfig.appsecret, snsConfig.callback);
                        break;
                    default:
                        SNSAuth.init(snsConfig);
                        break;
                }
            }
        }
    }

    @Override
    public void loginWithUi(ILoginCallback callback) {
        // A valid session short-circuits: the callback gets loginSuccess synchronously, no UI is
        // started and mLoginCallback is left as it was.
        boolean uiNeedRefresh = !Login.checkSessionValid();
        if (uiNeedRefresh) {
            initSNSAuth();
            mLoginCallback = callback;
            // Passes true here, where autoLogin passes false; the result comes back later through
            // the receiver.
            Login.login(true);
        } else {
            if (null != callback) {
                callback.loginSuccess();
            }
        }
    }

    @Override
    public void autoLogin(ILoginCallback callback) {
        boolean uiNeedRefresh = !Login.checkSessionValid();
        if (uiNeedRefresh) {
            initSNSAuth();
            mLoginCallback = callback;
            Login.login(false);
        } else {
            if (null != callback) {
                callback.loginSuccess();
            }
        }
    }

    @Override
    public void logout(ILoginCallback callback) {
        // With no valid session, the callback hears logout synchronously and nothing reaches the
        // library.
        if (!Login.checkSessionValid()) {
            if (null != callback) {
                callback.logout();
            }
        } else {
            initSNSAuth();
            mLoginCallback = callback;
            Login.logout();
        }

    }

    @Override
    public UserInfo getUserInfo() {
        // Returns null, not an empty object, when the session is invalid, so callers must check
        // for null.
        if (!Login.checkSessionValid()) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setSid(Login.getSid());
        userInfo.setNick(Login.getNick());
        userInfo.setUserId(Login.getUserId());
        userInfo.setEmail(Login.getEmail());
        userInfo.setLoginPhone(Login.getLoginPhone());
        userInfo.setHeadPicLink(Login.getHeadPicLink());
        userInfo.setSidTimeOut(Login.getHavanaSsoTokenExpiredTime());
        // The start time is the moment of this call, not of login, so each call gives a different
        // start.
        userInfo.setSidTimeStart(System.currentTimeMillis());
        userInfo.setEcode(Login.getEcode());

        // Extra session fields go into a JSON string passed to setOrign. A getter that returns
        // null leaves its key out, because JSONObject.put with a null value removes the name. A
        // JSONException is only printed, and the keys put before it are kept.
        JSONObject json = new JSONObject();
        try {
            json.put("userName", Login.getUserName());
            json.put("oldUserId", Login.getOldUserId());
            json.put("loginSite", Login.getLoginSite());
            json.put("loginToken", Login.getLoginToken());
            json.put("displayNick", Login.getDisplayNick());
            json.put("oneTimeToken", Login.getOneTimeToken());
            json.put("alipayLoginId", Login.getAlipayLoginId());
            json.put("snsNick", Login.getSnsNick());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userInfo.setOrign(json.toString());
        return userInfo;
    }

    @Override
    public boolean isLogin() {
        // isLogin and checkSessionValid give the same answer; both ask Login each time, with
        // nothing cached.
        return Login.checkSessionValid();
    }

    @Override
    public boolean checkSessionValid() {
        return Login.checkSessionValid();
    }

    @Override
    public void login(Map<String, Object> params, ILoginCallback callback) {
        boolean uiNeedRefresh = !Login.checkSessionValid();
        if (uiNeedRefresh) {
            initSNSAuth();
            mLoginCallback = callback;
            // params must hold a non-null TbLoginType under loginType and a Fragment under
            // fragment. A missing loginType makes the switch throw NullPointerException, and a
            // value of another type makes its cast throw ClassCastException.
            TbLoginType loginType = (TbLoginType) params.get("loginType");
            Fragment fragment = (Fragment) params.get("fragment");
            // Each enum constant maps to one SNSPlatform; initSNSAuth above registers only the
            // platforms that appear in the config list.
            switch (loginType) {
                case TAOBAO:
                    SNSAuth.signIn(SNSPlatform.PLATFORM_TAOBAO, fragment);
                    break;
                case ALIPAY:
                    SNSAuth.signIn(SNSPlatform.PLATFORM_ALIPAY3, fragment);
                    break;
                case QQ:
                    SNSAuth.signIn(SNSPlatform.PLATFORM_QQ, fragment);
                    break;
                case WEIXIN:
                    SNSAuth.signIn(SNSPlatform.PLATFORM_WEIXIN, fragment);
                    break;
                case WEIBO:
                    SNSAuth.signIn(SNSPlatform.PLATFORM_WEIBO, fragment);
                    break;
            }
        } else {
            if (null != callback) {
                callback.loginSuccess();
            }
        }
    }

    @Override
    public void addLoginCallback(ILoginCallback callback) {
        // Null is ignored, and the set keeps one entry per instance, so adding the same listener
        // twice still gives one notification per broadcast.
        if (null != callback && !mLoginCallbacks.contains(callback)) {
            mLoginCallbacks.add(callback);
        }
    }

    @Override
    public void removeLoginCallback(ILoginCallback callback) {
        // Removing null or a listener that was never added does nothing.
        if (null != callback && mLoginCallbacks.contains(callback)) {
            mLoginCallbacks.remove(callback);
        }
    }

    @Override
    public void execute(String command, Map<String, Object> params, IExecuteCallback callback) {
        // Stored before the switch, so even an unknown command or a skipped easylogin replaces the
        // pending execute callback.
        mExecuteCallback = callback;
        initSNSAuth();
        // Commands not matched below do nothing more; a null command makes the switch throw
        // NullPointerException.
        switch (command) {
            case "bindMobile":
                // These four commands pass their own name as the scene; completion arrives as the
                // matching NOTIFY_*_SUCCESS broadcast handled by the receiver.
                Login.navByScene(mContext, "bindMobile", site);
                break;
            case "changeMobile":
                Login.navByScene(mContext, "changeMobile", site);
                break;
            case "foundpassword":
                Login.navByScene(mContext, "foundpassword", site);
                break;
            case "changePassword":
                Login.navByScene(mContext, "changePassword", site);
                break;
            case "unregister":
                // 跳转H5的注销淘宝账号界面
                Login.navByScene(mContext, "h5CancelSiteAccount", site);
                break;
            case "easylogin":
                // 跳转到指定账号密码的登录场景
                if (params.containsKey("nick") && params.containsKey("password")) {
                    String nick = (String) params.get("nick");
                    String password = (String) params.get("password");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("easylogin2", true);
                    bundle.putString("username", nick);
                    bundle.putString("password", password);
                    Login.login(false, bundle);
                }
                break;
            case "thirdManager":
                // None of the receiver's execute cases names this page, so this command has no
                // success case of its own there.
                SNSAuth.openAuthManagerPage();
                break;
        }
    }

    @Override
    public void destory(Context context) {
        // Clearing the platform set makes getSNSPlatformSet return an empty set until initSNSAuth
        // runs again.
        if (null != mSnsPlatformSet) {
            mSnsPlatformSet.clear();
        }
        if (null != mLoginCallback) {
            mLoginCallback = null;
        }
        if (null != mExecuteCallback) {
            mExecuteCallback = null;
        }
        if (null != mLoginCallbacks) {
            mLoginCallbacks.clear();
        }
        // Unregisters with the constructor's context; nulling the field makes a second destory
        // call skip this step, and the instance hears no more broadcasts.
        if (null != mLoginReceiver) {
            LoginBroadcastHelper.unregisterLoginReceiver(mContext, mLoginReceiver);
            mLoginReceiver = null;
        }
    }

}
