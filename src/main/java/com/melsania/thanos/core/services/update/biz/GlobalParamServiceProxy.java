/*
 * Registered by ThaUpdate under the name proxy_global_param, it answers service lookups by name in
 * createServiceDelegate. The context given to the constructor is stored as the application context
 * that this lookup reads.
 */
package com.melsania.thanos.core.services.update.biz;

import android.content.Context;
import android.text.TextUtils;

import com.melsania.thanos.core.services.update.Utils;
import com.alibaba.android.common.ServiceProxyBase;

/**
 * 全局参数代理：为 "global_param_file_provider_service" 提供 FileProvider 的 authority（进程名 + ".fileprovider"）
 */
public class GlobalParamServiceProxy extends ServiceProxyBase {

    public GlobalParamServiceProxy(Context context) {
        super(null);
        setApplicationContext(context);
    }

    @Override
    protected Object createServiceDelegate(String name) {
        if (TextUtils.equals(name, "global_param_file_provider_service")) {
            // For a process named com.example.app this returns com.example.app.fileprovider.
            return Utils.getAppProcessName(applicationContext) + ".fileprovider";
        }
        return null;
    }
}
