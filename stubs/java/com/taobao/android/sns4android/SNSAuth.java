/*
 * Stand-in for the SNS sign-in SDK (Taobao, Alipay, QQ, WeChat, Weibo). None of those apps or
 * their auth SDKs is on this device, so a sign-in fails as it does on a phone without the app:
 * through the login-failed broadcast. A token that does come back (WXEntryActivity) completes the
 * local login, as every login here does.
 */
package com.taobao.android.sns4android;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SNSAuth {
    private static final String TAG = "SNSAuth";
    private static final int ERROR_NOT_INITIALIZED = -1;
    private static final int ERROR_NOT_INSTALLED = -2;
    private static final Map<SNSPlatform, SNSConfig> sConfigs = new ConcurrentHashMap<>();

    public static void init(SNSPlatform platform, String appId, String appSecret) {
        init(platform, appId, appSecret, null);
    }

    public static void init(SNSPlatform platform, String appId, String appSecret, String callback) {
        SNSConfig config = new SNSConfig();
        config.platform = platform;
        config.app_id = appId;
        config.appsecret = appSecret;
        config.callback = callback;
        init(config);
    }

    public static void init(SNSConfig config) {
        sConfigs.put(config.platform, config);
    }

    public static void signIn(SNSPlatform platform, Fragment fragment) {
        String snsType = platform.getSnsType();
        if (!sConfigs.containsKey(platform)) {
            invokeError(snsType, ERROR_NOT_INITIALIZED, snsType + " sign-in is not initialised");
        } else {
            invokeError(snsType, ERROR_NOT_INSTALLED, snsType + " is not installed");
        }
    }

    /**
     * No third-party account is ever bound to the local account, so there is nothing to manage.
     */
    public static void openAuthManagerPage() {
        Log.d(TAG, "openAuthManagerPage: no bound accounts");
    }

    /**
     * No platform page is ever started, so no result belongs to a platform.
     */
    public static void onActivityResult(SNSPlatform platform, int requestCode, int resultCode, Intent data) {
    }

    public static void invokeTokenLogin(SNSSignInAccount account) {
        Log.d(TAG, "invokeTokenLogin: " + account.snsType);
        Login.login(false);
    }

    public static void invokeError(String snsType, int code, String message) {
        Log.e(TAG, "invokeError: " + snsType + ", " + code + ", " + message);
        Intent intent = new Intent(LoginAction.NOTIFY_LOGIN_FAILED.name());
        intent.putExtra("snsType", snsType);
        intent.putExtra("errorCode", code);
        intent.putExtra("errorMessage", message);
        LoginBroadcastHelper.sendLoginBroadcast(DataProviderFactory.getApplicationContext(), intent);
    }

    public static void invokeCancel(String snsType) {
        Intent intent = new Intent(LoginAction.NOTIFY_LOGIN_CANCEL.name());
        intent.putExtra("snsType", snsType);
        LoginBroadcastHelper.sendLoginBroadcast(DataProviderFactory.getApplicationContext(), intent);
    }
}
