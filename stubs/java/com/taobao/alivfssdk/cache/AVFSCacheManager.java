/*
 * Stand-in for the closed AVFS storage SDK: hands out one cache per module name.
 */
package com.taobao.alivfssdk.cache;

import java.util.HashMap;
import java.util.Map;

public class AVFSCacheManager {
    private static final AVFSCacheManager sInstance = new AVFSCacheManager();
    private final Map<String, AVFSCache> mCaches = new HashMap<>();

    public static AVFSCacheManager getInstance() {
        return sInstance;
    }

    public synchronized AVFSCache cacheForModule(String module) {
        AVFSCache cache = mCaches.get(module);
        if (cache == null) {
            cache = new AVFSCache(module);
            mCaches.put(module, cache);
        }
        return cache;
    }
}
