/*
 * Stand-in for the UMeng share SDK's platform keys: each setter keeps the keys for the platforms
 * that app serves; the handlers read them back through getPlatform.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, Platform> CONFIGS = new ConcurrentHashMap<>();

    public static class Platform {
        public final String appId;
        public final String appSecret;
        public final String redirectUrl;

        Platform(String appId, String appSecret, String redirectUrl) {
            this.appId = appId;
            this.appSecret = appSecret;
            this.redirectUrl = redirectUrl;
        }
    }

    public static void setWeixin(String appId, String appSecret) {
        put(new Platform(appId, appSecret, null), SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        put(new Platform(appKey, appSecret, redirectUrl), SHARE_MEDIA.SINA);
    }

    public static void setQQZone(String appId, String appKey) {
        put(new Platform(appId, appKey, null), SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    }

    public static void setDing(String appKey) {
        put(new Platform(appKey, null, null), SHARE_MEDIA.DINGTALK);
    }

    public static Platform getPlatform(SHARE_MEDIA media) {
        return CONFIGS.get(media);
    }

    private static void put(Platform platform, SHARE_MEDIA... medias) {
        for (SHARE_MEDIA m : medias) CONFIGS.put(m, platform);
    }
}
