/*
 * Push-message service in which only onData acts. It decodes the bytes as UTF-8 JSON into
 * AccsLoginMessageModel. When the session is valid, the type is logoutEventType and hid equals the
 * logged-in user id, it saves the message content and time to shared preferences. It then calls
 * initSNSAuth on the registered plugin if that is a TbLoginPlugin, and finally logs out. Every
 * other callback does nothing.
 */
package com.melsania.sdk.logincenter.tb;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.melsania.sdk.logincenter.manager.ILoginPlugin;
import com.melsania.sdk.logincenter.manager.LoginManager;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.utils.SharedPreferencesUtil;
import com.alibaba.fastjson.JSON;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.login4android.Login;

/**
 * Handles ACCS push messages and logs the current user out on a
 * matching logout event.
 */
public class TbLoginAccsService extends TaoBaseService {


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means a standard bindService call gets no binder from this service.
        return null;
    }

    @Override
    public void onBind(String s, int i, ExtraInfo extraInfo) {
    }

    @Override
    public void onUnbind(String s, int i, ExtraInfo extraInfo) {

    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        Log.d("TbLogin", "TbLoginAccsService");
        // Null data is ignored with no logging beyond the first line.
        if (data != null) {
            try {
                // Any failure, whether in decoding, parsing or the logout steps, is caught below
                // and only printed.
                String loginMessage = new String(data, "utf-8");
                Log.d("TbLogin", "TbLoginAccsService loginMessage:" + loginMessage);
                AccsLoginMessageModel loginMessageModel = JSON.parseObject(loginMessage, AccsLoginMessageModel.class);
                // All four checks must hold; a message with another type, or one meant for another
                // user, is dropped. TextUtils.equals handles null fields without throwing.
                if (Login.checkSessionValid() && loginMessageModel != null && TextUtils.equals(loginMessageModel.type, "logoutEventType") && TextUtils
                        .equals(loginMessageModel.hid, Login.getUserId())) {
                    // Saved before the logout, so the content and the time in epoch milliseconds
                    // are already stored when logout runs.
                    SharedPreferencesUtil.saveData(DataProviderFactory
                            .getApplicationContext(), "pushLogoutContent", loginMessageModel.content);
                    SharedPreferencesUtil
                            .saveData(DataProviderFactory.getApplicationContext(), "pushLogoutTime", System.currentTimeMillis());
                    // Only a TbLoginPlugin gets initSNSAuth before the logout; with any other
                    // plugin the logout still happens.
                    ILoginPlugin plugin = LoginManager.getInstance().getPlugin();
                    if (plugin != null && plugin instanceof TbLoginPlugin) {
                       ((TbLoginPlugin) plugin).initSNSAuth();
                    }
                    // Logs out through the application context from DataProviderFactory, not this
                    // service.
                    Login.logout(DataProviderFactory.getApplicationContext());
                    Log.d("TbLogin", "TbLoginAccsService logout");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(String serviceId, String dataId, int state, byte[] data, ExtraInfo extraInfo) {


    }

    @Override
    public void onSendData(String serviceId, String dataId, int state, ExtraInfo extraInfo) {
    }
}
