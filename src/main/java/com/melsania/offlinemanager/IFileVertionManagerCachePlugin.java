package com.melsania.offlinemanager;

import android.content.Context;

/**
 * Store behind OfflineManager. It holds the config list and is read by module id for the saved
 * OfflineInfo used in version checks.
 */
public interface IFileVertionManagerCachePlugin {
    /**
     * 根据key获取缓存对象
     * @param context               context
     * @param cacheKey           请求参数key
     */
    Object getObjectForKey(Context context, String cacheKey);

    /**
     * 按key缓存对象
     * @param context               context
     * @param cacheKey           请求参数key
     * @param cacheObject 缓存请求响应
     */
    void setObjectForKey(Context context, String cacheKey, Object cacheObject);

}
