/*
 * Sets up the update subsystem from the init configuration, using default implementations wherever
 * the configuration leaves one out. Without an update config it only logs and returns.
 */
package com.melsania.thanos.core.services.update;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melsania.sdk.logincenter.manager.UserInfo;
import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.core.services.storage.THAKVStrorage;
import com.melsania.thanos.core.services.update.biz.ThaUpdate;
import com.melsania.thanos.core.services.update.biz.ThaUpdateConfig;

public class ThaUpdateExt {
    private static final String TAG = "CoreMain";

    public ThaUpdateExt() {
    }

    public static void init(Context context, InitConfig config) {
        ThaUpdateConfig thaUpdateConfig = config.getThaUpdateConfig();
        if (thaUpdateConfig == null) {
            ThaLog.d("CoreMain", "ThaUpdate not inited!");
        } else {
            // Logging and the global parameter service are set up before initUpdate, which
            // receives the user info, cache, dialog, group name and network mode.
            ThaUpdate.getInstance().initLog(context);
            ThaUpdate.getInstance().initGlobalPramService(context);
            // Default user info returns the logged-in user's id, or "" when no one is logged in.
            ThaUpdate.getInstance().initUpdate(context, thaUpdateConfig.getIUpdateUserInfo() == null ? new ThaUpdate.IUpdateUserInfo() {
                @Override
                public String getUserId() {
                    UserInfo userInfo = ThaLogin.getUserInfo();
                    return userInfo != null ? userInfo.getUserId() : "";
                }
            } : thaUpdateConfig.getIUpdateUserInfo(), thaUpdateConfig.getIUpdateCache() == null ? new ThaUpdate.IUpdateCache() {
                @Override
                public Object objectForKey(@NonNull String key, Object defaultVal) {
                    Object value = THAKVStrorage.getInstance().objectForKey("UPDATE_STORAGE_GROUP", key);
                    return value != null ? value : defaultVal;
                }

                @Override
                public void setObjectForKey(@NonNull String key, Object value, boolean async) {
                    THAKVStrorage.getInstance().setObjectForKey("UPDATE_STORAGE_GROUP", key, value);
                }
            } : thaUpdateConfig.getIUpdateCache(), thaUpdateConfig.getIUpdateDialog(), thaUpdateConfig.getGroupName(), thaUpdateConfig.getNetwork4Update());
        }
    }
}
