/*
 * Stand-in for the closed AVFS storage SDK: one module's cache. Its SQLite store is the
 * database avfs_<module>.db of the running application (found through ActivityThread, as the
 * SDK is given no Context); before there is an application there is no store (null).
 */
package com.taobao.alivfssdk.cache;

import android.content.Context;

public class AVFSCache {
    private final String mModule;
    private volatile ClassLoader mClassLoader;
    private IAVFSCache mSQLiteCache;

    AVFSCache(String module) {
        mModule = module;
    }

    /** The loader that values are read back with (the default is this SDK's own). */
    public AVFSCache setClassLoader(ClassLoader classLoader) {
        mClassLoader = classLoader;
        return this;
    }

    ClassLoader getClassLoader() {
        return mClassLoader != null ? mClassLoader : AVFSCache.class.getClassLoader();
    }

    public synchronized IAVFSCache getSQLiteCache() {
        if (mSQLiteCache == null) {
            Context context = currentApplication();
            if (context != null) {
                mSQLiteCache = new AVFSSQLiteCache(context, "avfs_" + mModule + ".db", this);
            }
        }
        return mSQLiteCache;
    }

    static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
