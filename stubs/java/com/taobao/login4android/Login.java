/*
 * Stand-in for the closed Taobao login SDK's Login front. There is no member server and no login
 * page here: a login completes at once with the one local account of this install (a random user
 * id and a nick, made at the first login and kept in the app's SharedPreferences), opens a session
 * whose sid names that user ("<userId>-<random hex>"), registers the sid with the mtop client and
 * broadcasts the LoginAction the app listens for. Logout ends the session and keeps the account.
 */
package com.taobao.login4android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;

import java.security.SecureRandom;

import mtopsdk.mtop.intf.Mtop;

public class Login {
    private static final String PREFS = "login4android";
    // The account outlives logouts; the session keys are the signed-in state.
    private static final String ACCOUNT_USER_ID = "account_user_id";
    private static final String ACCOUNT_NICK = "account_nick";
    private static final String USER_ID = "user_id";
    private static final String NICK = "nick";
    private static final String SID = "sid";
    private static final String ECODE = "ecode";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static int sSite;

    /**
     * Restores the session kept from an earlier run into the mtop client.
     */
    public static void init(Context context, String ttid, String version, LoginEnvType envType, DefaultTaobaoAppProvider appProvider) {
        DataProviderFactory.setApplicationContext(context.getApplicationContext());
        sSite = appProvider.site;
        if (checkSessionValid()) {
            registerSession(getSid());
        }
    }

    public static boolean checkSessionValid() {
        return DataProviderFactory.getApplicationContext() != null && !TextUtils.isEmpty(getSid());
    }

    public static void login(boolean showLoginUI) {
        login(showLoginUI, null);
    }

    /**
     * Completes at once, with or without UI: the local account needs no credentials, so those in
     * the bundle are not read. A valid session is kept as it is.
     */
    public static void login(boolean showLoginUI, Bundle bundle) {
        if (!checkSessionValid()) {
            SharedPreferences prefs = prefs();
            String userId = prefs.getString(ACCOUNT_USER_ID, null);
            String nick = prefs.getString(ACCOUNT_NICK, null);
            if (userId == null) {
                // Below 2^53, so the id stays exact where it is read as a JavaScript number.
                userId = String.valueOf((RANDOM.nextLong() >>> 11) + 1);
                String packageName = DataProviderFactory.getApplicationContext().getPackageName();
                nick = packageName.substring(packageName.lastIndexOf('.') + 1) + "_" + userId;
            }
            prefs.edit().putString(ACCOUNT_USER_ID, userId).putString(ACCOUNT_NICK, nick)
                    .putString(USER_ID, userId).putString(NICK, nick)
                    .putString(SID, userId + "-" + randomHex()).putString(ECODE, randomHex()).commit();
            registerSession(getSid());
        }
        LoginBroadcastHelper.sendLoginBroadcast(DataProviderFactory.getApplicationContext(), LoginAction.NOTIFY_LOGIN_SUCCESS);
    }

    public static void logout() {
        prefs().edit().remove(USER_ID).remove(NICK).remove(SID).remove(ECODE).commit();
        registerSession("");
        LoginBroadcastHelper.sendLoginBroadcastSync(DataProviderFactory.getApplicationContext(), new Intent(LoginAction.NOTIFY_LOGOUT.name()));
    }

    public static void logout(Context context) {
        logout();
    }

    /**
     * The scenes are pages of the member server. Cancelling the account forgets the local account
     * (the next login makes a new one) and reports it; the app then logs out. The local account has
     * no mobile number or password, so the other scenes show nothing and report nothing.
     */
    public static void navByScene(Context context, String scene, int site) {
        if ("h5CancelSiteAccount".equals(scene) && checkSessionValid()) {
            prefs().edit().remove(ACCOUNT_USER_ID).remove(ACCOUNT_NICK).commit();
            LoginBroadcastHelper.sendLoginBroadcast(context, LoginAction.NOTIFY_H5_CANCEL_SITE_ACCOUNT_SUCCESS);
        }
    }

    public static String getSid() {
        return session(SID);
    }

    public static String getUserId() {
        return session(USER_ID);
    }

    public static String getNick() {
        return session(NICK);
    }

    public static String getDisplayNick() {
        return session(NICK);
    }

    public static String getUserName() {
        return session(NICK);
    }

    public static String getEcode() {
        return session(ECODE);
    }

    public static int getLoginSite() {
        return sSite;
    }

    /**
     * The local account has no SSO token, so no expiry time (0).
     */
    public static long getHavanaSsoTokenExpiredTime() {
        return 0L;
    }

    // The local account holds none of these.
    public static String getEmail() {
        return null;
    }

    public static String getLoginPhone() {
        return null;
    }

    public static String getHeadPicLink() {
        return null;
    }

    public static String getOldUserId() {
        return null;
    }

    public static String getLoginToken() {
        return null;
    }

    public static String getOneTimeToken() {
        return null;
    }

    public static String getAlipayLoginId() {
        return null;
    }

    public static String getSnsNick() {
        return null;
    }

    private static String session(String key) {
        return DataProviderFactory.getApplicationContext() == null ? null : prefs().getString(key, null);
    }

    private static SharedPreferences prefs() {
        Context context = DataProviderFactory.getApplicationContext();
        if (context == null) {
            throw new IllegalStateException("Login.init has not run");
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void registerSession(String sid) {
        Mtop.instance("INNER", DataProviderFactory.getApplicationContext(), null).registerSessionInfo(sid);
    }

    private static String randomHex() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
