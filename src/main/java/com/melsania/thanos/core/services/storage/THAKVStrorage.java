/*
 * Key-value storage shared through one lazily built instance, backed by the SQLite cache of an
 * AVFS cache module. Each operation joins the group and key into a single cache key and forwards
 * the call to that cache. The operations come as pairs: a synchronous form that returns a result,
 * and a form that hands the result to one of the four storage callback interfaces. If the cache
 * could not be obtained, every operation does nothing: synchronous calls return false or null, and
 * callbacks are never invoked.
 */
package com.melsania.thanos.core.services.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.alivfssdk.cache.IAVFSCache;

public class THAKVStrorage {
    /**
     * Volatile, so a thread that sees a non-null instance also sees the cache field that was set
     * before the instance was published.
     */
    private static volatile THAKVStrorage sInstance;
    /**
     * May stay null if the cache manager returns no SQLite cache; every method checks for this
     * before use.
     */
    private IAVFSCache sqliteCache = null;

    /**
     * Double-checked locking: only the first caller builds the instance, and later callers skip
     * the lock.
     */
    public static THAKVStrorage getInstance() {
        if (sInstance == null) {
            synchronized(THAKVStrorage.class) {
                if (sInstance == null) {
                    THAKVStrorage instance = new THAKVStrorage();
                    // Sets this class's class loader on the module cache before the SQLite cache
                    // is obtained from it.
                    instance.sqliteCache = AVFSCacheManager.getInstance().cacheForModule("THAKVStorage").setClassLoader(instance.getClass().getClassLoader()).getSQLiteCache();
                    sInstance = instance;
                }
            }
        }

        return sInstance;
    }

    /**
     * The cache key is group followed by key, with no separator: group "UPDATE_STORAGE_GROUP" and
     * key "foo" give "UPDATE_STORAGE_GROUPfoo". Pairs whose joined text is the same, such as
     * "ab"+"c" and "a"+"bc", therefore share one entry.
     */
    public boolean setObjectForKey(@NonNull String group, @NonNull String key, Object value) {
        return this.sqliteCache != null ? this.sqliteCache.setObjectForKey(group.concat(key), value) : false;
    }

    /**
     * Asynchronous write: the result reaches the caller's callback only if a callback was given
     * and the cache exists.
     */
    public void setObjectForKey(@NonNull String group, @NonNull String key, Object value, final IOnObjectSetCallback iOnObjectSetCallback) {
        if (this.sqliteCache != null) {
            this.sqliteCache.setObjectForKey(group.concat(key), value, new IAVFSCache.OnObjectSetCallback() {
                @Override
                public void onObjectSetCallback(@NonNull String key, boolean success) {
                    if (iOnObjectSetCallback != null) {
                        iOnObjectSetCallback.onObjectSetCallback(key, success);
                    }

                }
            });
        }

    }

    /**
     * Returns null both when the cache is missing and when no entry is stored.
     */
    public Object objectForKey(@NonNull String group, @NonNull String key) {
        return this.sqliteCache != null ? this.sqliteCache.objectForKey(group.concat(key)) : null;
    }

    /**
     * Asynchronous read: the class is passed through to the cache, and the object the cache
     * reports is forwarded as is.
     */
    public <T> void objectForKey(@NonNull String group, @NonNull String key, Class<T> cls, final IOnObjectGetCallback<T> iOnObjectGetCallback) {
        if (this.sqliteCache != null) {
            this.sqliteCache.objectForKey(group.concat(key), cls, new IAVFSCache.OnObjectGetCallback<T>() {
                @Override
                public void onObjectGetCallback(@NonNull String key, @Nullable Object object) {
                    if (iOnObjectGetCallback != null) {
                        iOnObjectGetCallback.onObjectGetCallback(key, object);
                    }

                }
            });
        }

    }

    /**
     * Returns false when the cache is missing, the same result as a missing entry.
     */
    public boolean containObjectForKey(@NonNull String group, @NonNull String key) {
        return this.sqliteCache != null ? this.sqliteCache.containObjectForKey(group.concat(key)) : false;
    }

    public void containObjectForKey(@NonNull String group, @NonNull String key, final IOnObjectContainedCallback iOnObjectContainedCallback) {
        if (this.sqliteCache != null) {
            this.sqliteCache.containObjectForKey(group.concat(key), new IAVFSCache.OnObjectContainedCallback() {
                @Override
                public void onObjectContainedCallback(@NonNull String key, boolean contained) {
                    if (iOnObjectContainedCallback != null) {
                        iOnObjectContainedCallback.onObjectContainedCallback(key, contained);
                    }

                }
            });
        }

    }

    /**
     * Returns false when the cache is missing or when the cache reports that removal failed.
     */
    public boolean removeObjectForKey(@NonNull String group, @NonNull String key) {
        return this.sqliteCache != null ? this.sqliteCache.removeObjectForKey(group.concat(key)) : false;
    }

    public void removeObjectForKey(@NonNull String group, @NonNull String key, final IOnObjectRemoveCallback iOnObjectRemoveCallback) {
        if (this.sqliteCache != null) {
            this.sqliteCache.removeObjectForKey(group.concat(key), new IAVFSCache.OnObjectRemoveCallback() {
                @Override
                public void onObjectRemoveCallback(@NonNull String key, boolean result) {
                    if (iOnObjectRemoveCallback != null) {
                        iOnObjectRemoveCallback.onObjectRemoveCallback(key, result);
                    }

                }
            });
        }

    }
}
