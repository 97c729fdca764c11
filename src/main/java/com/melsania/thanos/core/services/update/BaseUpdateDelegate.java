/*
 * Base for update delegates that the update manager runs. It keeps the app group and the request
 * parameters given at construction. It leaves doInBackground to subclasses, and gives them helpers
 * to look up the app's ApplicationInfo and to copy optional user and device fields into request
 * parameters.
 */
package com.melsania.thanos.core.services.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.IUpdateDelegate;

import java.util.Map;

public abstract class BaseUpdateDelegate implements IUpdateDelegate {
    protected String mAppGroup;
    protected UpdateRequestParams mParams;
    private ILogger mLogger;
    /**
     * The device SDK level as a decimal string, for example "30" when SDK_INT is 30.
     */
    protected static String ANDROID_VERSION = Integer.valueOf(Build.VERSION.SDK_INT).toString();

    /**
     * The logger is fetched from the service proxy under "common_logger". The field is always null
     * at this point, so the lookup runs on every construction.
     */
    public BaseUpdateDelegate(String group, UpdateRequestParams params) {
        if (this.mLogger == null) {
            this.mLogger = (ILogger)ServiceProxyFactory.getProxy().getService("common_logger");
        }

        this.mAppGroup = group;
        this.mParams = params;
    }

    /**
     * Returns null for a null context, and also when the package lookup throws; in that case the
     * exception is only printed.
     */
    protected static ApplicationInfo getAppInfo(Context context) {
        if (context == null) {
            return null;
        } else {
            ApplicationInfo info = null;
            PackageManager pm = context.getPackageManager();

            try {
                info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return info;
        }
    }

    /**
     * Deliberately empty: subclasses put their work in doInBackground.
     */
    @Override
    public void execute(Context context, IUpdateCallback callback) {
    }

    @Override
    public abstract Object doInBackground(Context context, Object... objects);

    /**
     * Copies non-empty optional values into the request map under their request names. Note that
     * "param_locale" maps to "local". If no params are held, nothing is added.
     */
    protected void addOptionalParams(Map<String, String> params) {
        if (this.mParams != null) {
            String value = this.mParams.get("param_user_id");
            if (!TextUtils.isEmpty(value)) {
                params.put("userId", value);
            }

            value = this.mParams.get("param_brand");
            if (!TextUtils.isEmpty(value)) {
                params.put("brand", value);
            }

            value = this.mParams.get("param_city");
            if (!TextUtils.isEmpty(value)) {
                params.put("city", value);
            }

            value = this.mParams.get("param_locale");
            if (!TextUtils.isEmpty(value)) {
                params.put("local", value);
            }

            value = this.mParams.get("param_model");
            if (!TextUtils.isEmpty(value)) {
                params.put("model", value);
            }
        }

    }
}
