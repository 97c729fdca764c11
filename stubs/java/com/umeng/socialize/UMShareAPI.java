/*
 * Stand-in for the UMeng share SDK's entry point: one handler per platform (the WeChat platforms
 * share one), made on first use with the platform's keys; activity results go to the handler that
 * is waiting for them.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMSSOHandler;
import com.umeng.socialize.handler.UMWXHandler;

import java.util.EnumMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI sInstance;
    private final Context mContext;
    private final Map<SHARE_MEDIA, UMSSOHandler> mHandlers = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI(Context context) {
        mContext = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) sInstance = new UMShareAPI(app);
        return sInstance;
    }

    public synchronized UMSSOHandler getHandler(SHARE_MEDIA media) {
        boolean weixin = SHARE_MEDIA.WEIXIN.getPackageName().equals(media.getPackageName());
        SHARE_MEDIA key = weixin ? SHARE_MEDIA.WEIXIN : media;
        UMSSOHandler h = mHandlers.get(key);
        if (h == null) {
            h = weixin ? new UMWXHandler() : new UMSSOHandler(key);
            h.onCreate(mContext, PlatformConfig.getPlatform(key));
            mHandlers.put(key, h);
        }
        return h;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        return getHandler(media).isInstall();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSSOHandler[] handlers;
        synchronized (this) {
            handlers = mHandlers.values().toArray(new UMSSOHandler[0]);
        }
        for (UMSSOHandler h : handlers) h.onActivityResult(requestCode, resultCode, data);
    }
}
