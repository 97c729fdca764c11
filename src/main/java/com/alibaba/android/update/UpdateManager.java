package com.alibaba.android.update;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.common.ServiceProxy;
import com.alibaba.android.common.ServiceProxyBase;
import com.alibaba.android.common.ServiceProxyFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Runs update checks: execute runs the delegate and callback set last; the silent pair runs when
 * the silent switch is turned on.
 */
public class UpdateManager {
    private static volatile UpdateManager sInstance;

    private IUpdateDelegate mDelegate;
    private IUpdateCallback mCallback;
    private IUpdateDelegate mSilentDelegate;
    private IUpdateCallback mSilentCallback;
    private ServiceProxy mProxy;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (sInstance == null) {
            synchronized (UpdateManager.class) {
                if (sInstance == null) {
                    sInstance = new UpdateManager();
                }
            }
        }
        return sInstance;
    }

    public UpdateManager setDelegate(IUpdateDelegate delegate) {
        mDelegate = delegate;
        return this;
    }

    public UpdateManager setCallback(IUpdateCallback callback) {
        mCallback = callback;
        return this;
    }

    public void execute(Context context) {
        new DefaultUpdateProcessor(context).process(mDelegate, mCallback);
    }

    public void setSilent(IUpdateDelegate delegate, IUpdateCallback callback) {
        mSilentDelegate = delegate;
        mSilentCallback = callback;
    }

    /**
     * Stores the switch; turning it on runs the silent check at once.
     */
    public void switchSilentOn(Context context, boolean silentOn) {
        if (context == null) {
            return;
        }
        UpdatePreference.getInstance(context).getSharedPreferences().edit().putBoolean(UpdatePreference.KEY_SILENT_ON, silentOn).apply();
        if (silentOn) {
            new DefaultUpdateProcessor(context).process(mSilentDelegate, mSilentCallback);
        }
    }

    public boolean setDownloadDirectory(Context context, String path) {
        return UpdateUtils.setDownloadDirectory(context, path);
    }

    /**
     * The proxy the library asks for its services first; null leaves only the registered ones.
     */
    public void setProxy(Context context, ServiceProxyBase proxy) {
        if (proxy != null && context != null) {
            proxy.setApplicationContext(context);
        }
        mProxy = proxy;
    }

    /**
     * A service by name from the proxy set here, else the global-param proxy, else the default
     * one; null when none has it.
     */
    public Object getService(String name) {
        ServiceProxy[] proxies = {mProxy, ServiceProxyFactory.getProxy("proxy_global_param"), ServiceProxyFactory.getProxy()};
        for (ServiceProxy proxy : proxies) {
            Object service = proxy == null ? null : proxy.getService(name);
            if (service != null) {
                return service;
            }
        }
        return null;
    }

    public void onDestroy() {
        mDelegate = null;
        mCallback = null;
        mSilentDelegate = null;
        mSilentCallback = null;
    }

    /**
     * The file name (without extension) for a download url: its last path segment, or the MD5 of
     * the url when the path has none.
     */
    public static String getFileNameByString(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null && name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        try {
            return UpdateUtils.toHex(MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
