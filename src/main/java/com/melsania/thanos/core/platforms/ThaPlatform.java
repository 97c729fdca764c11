/*
 * Starts platform services according to config.getPlatform(). Platform 0 initializes ThaTlog, then
 * ThaSecurityGuard synchronously, then ThaOrange, while any other value starts none of them.
 * ThaLanguage.init runs in both cases.
 */
package com.melsania.thanos.core.platforms;

import android.app.Application;

import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.platforms.inner.orange.ThaOrange;
import com.melsania.thanos.core.platforms.inner.security.ThaSecurityGuard;
import com.melsania.thanos.core.platforms.inner.tlog.ThaTlog;
import com.melsania.thanos.core.services.language.ThaLanguage;

public class ThaPlatform {
    private static final String TAG = "ThaPlatform";

    /**
     * 根据不同的平台来区分是初始化哪些服务
     * @param application
     */
    public static void init(Application application, InitConfig config) {
        int platform = config.getPlatform();
        if (platform == 0) {
            ThaLog.i(TAG, "弹内初始化");
            //弹内服务
            ThaTlog.init(application, config);
            ThaSecurityGuard.syncInit(application);
            ThaOrange.init(application);
        } else {
            ThaLog.i(TAG, "弹外初始化");
            //弹外服务
        }
        // This runs for every platform value, after any platform services have been started.
        ThaLanguage.init();
    }


}
