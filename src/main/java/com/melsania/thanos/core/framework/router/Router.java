/*
 * Resolves URLs through ResourceLocator and acts on the result. A resolved Intent is started, a
 * tel: URL with no responder opens the dialer, and other failures go to an optional INotFound
 * handler. getWeexUrl picks a host name from an environment index kept in SPHelper.
 */
package com.melsania.thanos.core.framework.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melsania.thanos.core.framework.env.EnvConfig;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.utils.SPHelper;
import com.alibaba.android.resourcelocator.LocateResult;
import com.alibaba.android.resourcelocator.ResourceLocator;

public class Router {
    /**
     * When this is unset, unresolved URLs simply return the locator's own result.
     */
    private static INotFound sNotFound;

    public static void setNotFound(INotFound notFound) {
        sNotFound = notFound;
    }

    public static LocateResult openURL(Context context, String url) {
        return openURL(context, url, null, false);
    }

    /**
     * 打开URL 支持传递值
     * @param context
     * @param url
     * @param newFlag 是否是新的的FLAG
     * @return
     */
    public static LocateResult openURL(Context context, String url, Object intent, boolean newFlag) {
        // A null or empty url returns LocateResult(0) without touching the locator.
        if (TextUtils.isEmpty(url)) {
            return new LocateResult(0);
        }
        if (url.startsWith("//")) {
            if (EnvConfig.isOnline()) {
                url = "https:" + url;
            } else {
                url = "http:" + url;
            }
        }
        LocateResult locateResult = ResourceLocator.getInstance(context).doLocate(context, url, intent);
        if (locateResult.errCode == 1) {
            if (locateResult.data != null && locateResult.data instanceof Intent) {
                Intent intentResult = (Intent) locateResult.data;
                // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, because
                // Android rejects startActivity from such a context without it.
                if (newFlag) {
                    intentResult.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intentResult);
                // Once the Intent has been started, data is set to null, so the caller gets the
                // result code but not the Intent.
                locateResult.data = null;
            } else {
                ThaLog.d("Router", "locateResult.data == null || !(locateResult.data instanceof Intent):" + url);
            }
        } else if (locateResult.errCode == -1) {
            ThaLog.d("Router", "LocateResult.ERROR_NO_RESPONDER URL:" + url);
            // A tel: URL that no responder handles opens the dialer with that URL and keeps the
            // locator's result.
            if (url.startsWith("tel:")) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                if (newFlag) {
                    dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(dialIntent);
            } else {
                ThaLog.d("Router", "错误的URL:" + url);
                if (sNotFound != null) {
                    // The handler's result replaces the locator's result and is returned as is.
                    locateResult = sNotFound.notFoundURL(context, url);
                }
            }
        } else {
            ThaLog.d("Router", "URL:" + url);
            if (sNotFound != null) {
                locateResult = sNotFound.notFoundURL(context, url);
            }
        }
        return locateResult;
    }

    /**
     * Maps the stored env index to a host: ENV_DAILY (2) gives the daily host, ENV_PRE (1) and
     * ENV_RELEASE (0) give their hosts, and any other value keeps the initial default.
     */
    public static String getWeexUrl() {
        String weex_host = "market.wapa.taobao.com";
        int env_index = SPHelper.getInt(ENV_KEY);
        if (env_index == ENV_DAILY) {
            weex_host = "market.waptest.taobao.com";
        } else if (env_index == ENV_PRE) {
            weex_host = "market.wapa.taobao.com";
        } else if (env_index == ENV_RELEASE) {
            weex_host = "market.m.taobao.com";
        }
        return weex_host;
    }

    private static final String ENV_KEY = "env_index_key";

    private static final int ENV_RELEASE = 0;
    private static final int ENV_PRE = 1;
    private static final int ENV_DAILY = 2;
}
