/*
 * Stand-in for the Ali member SDK (UCC): its environment, start-up and service lookup. Its one
 * service, OauthService, answers for this device: the Taobao app can authorise only if it is
 * installed, and the local session never needs a refresh.
 */
package com.ali.user.open.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.config.Environment;
import com.ali.user.open.oauth.OauthService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AliMemberSDK {
    private static final String TAG = "AliMemberSDK";
    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();
    private static volatile Environment sEnvironment = Environment.ONLINE;

    static {
        sServices.put(OauthService.class, new OauthService() {
            @Override
            public boolean isAppAuthSurpport(Context context, String sceneId) {
                try {
                    context.getPackageManager().getPackageInfo("com.taobao.taobao", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public void refreshWhenLogin(String site, String appName) {
                Log.d(TAG, "refreshWhenLogin " + site + ": the local session does not expire");
            }
        });
    }

    public static void setEnvironment(Environment environment) {
        sEnvironment = environment;
    }

    public static void turnOnDebug() {
        Log.d(TAG, "debug on, environment " + sEnvironment);
    }

    public static void init(Context context, String appName, InitResultCallback callback) {
        Log.d(TAG, "init " + appName + " in " + sEnvironment);
        callback.onSuccess();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return (T) sServices.get(type);
    }
}
