/*
 * Keeps one string, sid, as the whole login state: isLogin, checkSessionValid, every login entry
 * point and getUserInfo derive their answers from whether it is non-empty. init should run once
 * after construction, and only when initAnyNetwork is set does it push the mtop settings and sid
 * to AnyNetwork. logout clears sid and, only if a session existed, notifies callbacks registered
 * through addLoginCallback. The three login methods call the passed callback directly instead.
 */
package com.melsania.sdk.logincenter.ag;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.anynetwork.core.ANConfig;
import com.alibaba.android.anynetwork.core.AnyNetworkManager;
import com.melsania.sdk.logincenter.manager.IExecuteCallback;
import com.melsania.sdk.logincenter.manager.ILoginCallback;
import com.melsania.sdk.logincenter.manager.ILoginPlugin;
import com.melsania.sdk.logincenter.manager.UserInfo;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Melsania login: the session is the mtop sid the app was configured with ("<userId>-<hex>"), so
 * there is no login page and no account server. A login succeeds while that sid is held and fails
 * once it is gone; logout drops it. With initAnyNetwork the mtop settings and the sid go to
 * AnyNetwork, and logout clears the sid there too.
 */
public class AgLoginPlugin implements ILoginPlugin {
    private final String appKey;
    private final int env;
    private final boolean debug;
    private final boolean initAnyNetwork;
    /**
     * volatile so a logout on one thread is seen by isLogin on another.
     */
    private volatile String sid;
    /**
     * A copy-on-write set lets a callback add or remove itself while logout is iterating, and it
     * ignores duplicate registrations.
     */
    private final Set<ILoginCallback> mLoginCallbacks = new CopyOnWriteArraySet<>();

    public AgLoginPlugin(Application app, String url, String appKey, String appSecret, int env, String sid, boolean debug, boolean initAnyNetwork) {
        this.appKey = appKey;
        this.env = env;
        // A null or empty sid here means isLogin is false from the start.
        this.sid = sid;
        this.debug = debug;
        this.initAnyNetwork = initAnyNetwork;
    }

    @Override
    public void init() {
        // Without initAnyNetwork, init does nothing.
        if (initAnyNetwork) {
            AnyNetworkManager.setConfig(new ANConfig().setDebug(debug).setNetworkMtopAppKey(appKey)
                    .setNetworkMtopEnvironment(env).setNetworkMtopSid(sid));
        }
    }

    @Override
    public void loginWithUi(ILoginCallback loginCallback) {
        // No login screen exists; the result depends only on the held sid.
        autoLogin(loginCallback);
    }

    @Override
    public void login(Map<String, Object> parameter, ILoginCallback loginCallback) {
        // The parameter map is ignored.
        autoLogin(loginCallback);
    }

    @Override
    public void autoLogin(ILoginCallback loginCallback) {
        // The result goes only to the callback, so with null there is nothing to do.
        if (loginCallback == null) {
            return;
        }
        if (isLogin()) {
            loginCallback.loginSuccess();
        } else {
            loginCallback.loginFailed();
        }
    }

    @Override
    public void logout(ILoginCallback loginCallback) {
        // Read before sid is cleared, so registered callbacks hear about logout only when a
        // session really ended. A second logout notifies only the passed callback.
        boolean wasLogin = isLogin();
        sid = null;
        if (initAnyNetwork) {
            // An empty sid is pushed so AnyNetwork stops sending the old session.
            AnyNetworkManager.setConfig(new ANConfig().setNetworkMtopSid(""));
        }
        if (loginCallback != null) {
            loginCallback.logout();
        }
        if (wasLogin) {
            for (ILoginCallback callback : mLoginCallbacks) {
                callback.logout();
            }
        }
    }

    @Override
    public UserInfo getUserInfo() {
        if (!isLogin()) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setSid(sid);
        // For example, "123-ab" gives dash 3 and userId "123". "-ab" (dash 0) and a sid with no
        // dash (-1) both give a null userId.
        int dash = sid.indexOf('-');
        userInfo.setUserId(dash > 0 ? sid.substring(0, dash) : null);
        return userInfo;
    }

    @Override
    public boolean isLogin() {
        // TextUtils.isEmpty is true for both null and "".
        return !TextUtils.isEmpty(sid);
    }

    @Override
    public boolean checkSessionValid() {
        // Nothing checks expiry; a held sid counts as valid.
        return isLogin();
    }

    @Override
    public void addLoginCallback(ILoginCallback loginCallback) {
        if (loginCallback != null) {
            mLoginCallbacks.add(loginCallback);
        }
    }

    @Override
    public void removeLoginCallback(ILoginCallback loginCallback) {
        // A null or unknown callback is simply not found.
        mLoginCallbacks.remove(loginCallback);
    }

    /**
     * No extended action exists without an account server.
     */
    @Override
    public void execute(String actionType, Map<String, Object> parameter, IExecuteCallback executeCallback) {
        if (executeCallback != null) {
            executeCallback.failed(actionType);
        }
    }

    @Override
    public void destory(Context context) {
        // Only the callbacks are dropped; sid and the AnyNetwork config stay as they were.
        mLoginCallbacks.clear();
    }
}
