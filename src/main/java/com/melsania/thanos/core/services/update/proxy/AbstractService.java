package com.melsania.thanos.core.services.update.proxy;

import android.content.Context;

import com.melsania.thanos.core.services.update.Utils;

/**
 * Helper service that the update4biz proxy hands out as "update4biz_util_service".
 */
public abstract class AbstractService {
    public AbstractService() {
    }

    /**
     * The version name of the installed app.
     */
    public String getClientVersion(Context context) {
        return Utils.getClientVersion(context);
    }
}
