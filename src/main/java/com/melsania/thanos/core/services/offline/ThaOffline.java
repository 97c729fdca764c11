/*
 * Connects an offline-manager library to the app's key-value storage and records every key the
 * library writes, so cached entries can be removed later. init hands the library a plugin whose
 * reads and writes use the "OFFLINE_STORAGE_GROUP" group. Each write also adds its key to a
 * LinkedHashSet stored under OFFLINE_FILE_LIST_KEY in that same group. removeAllOfflineCache walks
 * that recorded set and deletes either every entry or all but two reserved keys, then stores the
 * trimmed set back. One shared instance is reached through getInstance.
 */
package com.melsania.thanos.core.services.offline;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melsania.offlinemanager.IFileVertionManagerCachePlugin;
import com.melsania.offlinemanager.OfflineManagerForNewConfigServer;
import com.melsania.thanos.core.framework.utils.ThaUtils;
import com.melsania.thanos.core.services.storage.THAKVStrorage;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class ThaOffline {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ThaOffline sInstance = null;

    private static final String OFFLINE_FILE_LIST_KEY = "OFFLINE_FILE_LIST_KEY";

    private IFileVertionManagerCachePlugin iFileVertionManagerCachePlugin;

    public static ThaOffline getInstance() {
        if (sInstance == null) {
            synchronized (ThaOffline.class) {
                if (sInstance == null) {
                    sInstance = new ThaOffline();
                }
            }
        }
        return sInstance;
    }

    public void init(@NonNull Context context) {
        // When this check returns false, init returns before building the plugin, so
        // getiFileVertionManagerCachePlugin keeps returning null and the library is never
        // initialised.
        boolean isClassExist = ThaUtils.defineClass("com.melsania.offlinemanager.OfflineManager");
        if (!isClassExist) {
            return;
        }
        iFileVertionManagerCachePlugin = new IFileVertionManagerCachePlugin() {
            @Override
            public void setObjectForKey(Context context, String s, Object o) {
                // The key is recorded before the value is stored, so every entry written through
                // the plugin is listed for removeAllOfflineCache. Each write reloads and rewrites
                // the whole list.
                addOfflineFileList(s);
                THAKVStrorage.getInstance().setObjectForKey("OFFLINE_STORAGE_GROUP", s, o);
            }

            @Override
            public Object getObjectForKey(Context context, String s) {
                return THAKVStrorage.getInstance().objectForKey("OFFLINE_STORAGE_GROUP", s);
            }

        };
        OfflineManagerForNewConfigServer.getSingleton().init(iFileVertionManagerCachePlugin, context, true);
    }

    public IFileVertionManagerCachePlugin getiFileVertionManagerCachePlugin() {
        return iFileVertionManagerCachePlugin;
    }

    public void addOfflineFileList(String fielKey) {
        LinkedHashSet<String> fileKeySet = getOfflineFileList();
        // Before the first write nothing is stored under the list key. In that case a fresh set is
        // started. Because it is a set, writing the same key twice still leaves one entry.
        if (fileKeySet == null) {
            fileKeySet = new LinkedHashSet<>();
        }
        fileKeySet.add(fielKey);
        THAKVStrorage.getInstance().setObjectForKey("OFFLINE_STORAGE_GROUP", OFFLINE_FILE_LIST_KEY, fileKeySet);
    }

    public LinkedHashSet<String> getOfflineFileList() {
        // Returns null until the first key has been recorded, and callers check for that.
        LinkedHashSet<String> objectForKeys = (LinkedHashSet<String>) THAKVStrorage.getInstance().objectForKey("OFFLINE_STORAGE_GROUP", OFFLINE_FILE_LIST_KEY);
        return objectForKeys;
    }

    public boolean clearOfflineFileList(LinkedHashSet<String> fileList) {
        // The caller's set is emptied in place, so any reference the caller holds also becomes
        // empty. The boolean result is the storage call's own result.
        fileList.clear();
        return THAKVStrorage.getInstance().setObjectForKey("OFFLINE_STORAGE_GROUP", OFFLINE_FILE_LIST_KEY, fileList);
    }

    public void removeAllOfflineCache() {
        // Same as passing false: the two reserved keys survive.
        removeAllOfflineCache(false);
    }

    public void removeAllOfflineCache(boolean removeAll) {
        LinkedHashSet<String> fileList = getOfflineFileList();
        if (fileList != null) {
            for (String s : fileList) {
                if (!removeAll) {
                    // For example, a list of {a, offline_ad_image_key, b} with removeAll false
                    // deletes a and b from storage and leaves the ad entry.
                    if (s.equals("offline_ad_image_key") || s.equals("offline_game_list_key")) {
                        //不删除广告和游戏列表的缓存
                    } else {
                        THAKVStrorage.getInstance().removeObjectForKey("OFFLINE_STORAGE_GROUP", s);
                    }
                } else {
                    THAKVStrorage.getInstance().removeObjectForKey("OFFLINE_STORAGE_GROUP", s);
                }
            }
            if (removeAll) {
                clearOfflineFileList(fileList);
            } else {
                // After this the stored list holds only the reserved keys that were actually
                // present. With the example above it becomes {offline_ad_image_key}.
                fileList.retainAll(Arrays.asList("offline_ad_image_key", "offline_game_list_key"));
                THAKVStrorage.getInstance().setObjectForKey("OFFLINE_STORAGE_GROUP", OFFLINE_FILE_LIST_KEY, fileList);
            }
        }
    }

    public void removeOfflineKey(String key){
        // Only the stored value is removed. The key stays in the recorded list until the next
        // removeAllOfflineCache.
        THAKVStrorage.getInstance().removeObjectForKey("OFFLINE_STORAGE_GROUP", key);
    }
}
