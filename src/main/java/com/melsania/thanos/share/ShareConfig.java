/*
 * Static pass-throughs that register share-platform credentials with PlatformConfig. There is one
 * setter per platform, and each hands its arguments over unchanged.
 */
package com.melsania.thanos.share;

import com.umeng.socialize.PlatformConfig;

public class ShareConfig {
    /**
     * 微信平台
     */
    public static void setWeixin(String appId, String appKey) {
        PlatformConfig.setWeixin(appId, appKey);
    }

    /**
     * 新浪微博平台
     */
    public static void setSinaWebo(String sinaWeboAppKey, String sinaWeboAppSecret, String sinaDirectUrl) {
        // setSinaWebo forwards to setSinaWeibo, and its third argument, the redirect URL, is
        // passed along as given.
        PlatformConfig.setSinaWeibo(sinaWeboAppKey, sinaWeboAppSecret, sinaDirectUrl);
    }

    /**
     * qq平台
     */
    public static void setQQZone(String qqZoneAppId, String qqZoneAppKey) {
        PlatformConfig.setQQZone(qqZoneAppId, qqZoneAppKey);
    }

    /**
     * 钉钉平台
     */
    public static void setDing(String appKey) {
        PlatformConfig.setDing(appKey);
    }

}
