/*
 * Weex storage module backed by THAKVStrorage. Every key is stored under the WEEX_MODULE_ prefix,
 * and results are formatted by Weex's StorageResultHandler. Calls run off the UI thread, and each
 * reports back through an asynchronous callback from the store. A missing callback is allowed and
 * simply gets no result.
 */
package com.melsania.thanos.container.weex.module;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsania.thanos.core.services.storage.IOnObjectGetCallback;
import com.melsania.thanos.core.services.storage.IOnObjectRemoveCallback;
import com.melsania.thanos.core.services.storage.IOnObjectSetCallback;
import com.melsania.thanos.core.services.storage.THAKVStrorage;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.storage.StorageResultHandler;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class ThaStorageModule extends WXModule {

    /**
     * Namespace passed as the first argument to every store call, keeping these keys apart from
     * other users of the same store.
     */
    private static final String WEEX_MODULE_PRE = "WEEX_MODULE_";

    @JSMethod(uiThread = false)
    public void setItem(String key,String value, @Nullable final JSCallback callback) {
        // An empty key or a null value is rejected through handleInvalidParam. An empty string
        // value is accepted.
        if (TextUtils.isEmpty(key) || value == null) {
            StorageResultHandler.handleInvalidParam(callback);
            return;
        }
        THAKVStrorage.getInstance().setObjectForKey(WEEX_MODULE_PRE, key, value, new IOnObjectSetCallback() {
            @Override
            public void onObjectSetCallback(@NonNull String key, boolean value) {
                if (callback != null) {
                    callback.invoke(StorageResultHandler.setItemResult(value));
                }
            }
        });

    }

    @JSMethod(uiThread = false)
    public void getItem(String key, @Nullable final JSCallback callback) {
        if (TextUtils.isEmpty(key)) {
            StorageResultHandler.handleInvalidParam(callback);
            return;
        }
        // Requested as a String, so the returned Object is cast directly. A missing key yields
        // getItemResult(null).
        THAKVStrorage.getInstance().objectForKey(
                WEEX_MODULE_PRE,
                key,
                String.class,
                new IOnObjectGetCallback<String>() {
                    @Override
                    public void onObjectGetCallback(@NonNull String key, @Nullable Object object) {
                        if (callback != null) {
                            callback.invoke(StorageResultHandler.getItemResult((String) object));
                        }
                    }
                }
        );
    }

    @JSMethod(uiThread = false)
    public void removeItem(String key, @Nullable final JSCallback callback) {
        if (TextUtils.isEmpty(key)) {
            StorageResultHandler.handleInvalidParam(callback);
            return;
        }
        THAKVStrorage.getInstance().removeObjectForKey(WEEX_MODULE_PRE, key, new IOnObjectRemoveCallback() {
            @Override
            public void onObjectRemoveCallback(@NonNull String key, boolean value) {
                if (callback != null) {
                    callback.invoke(StorageResultHandler.removeItemResult(value));
                }
            }
        });
    }

    @JSMethod(uiThread = false)
    public void getAllKeys(@Nullable JSCallback callback) {

    }

    @JSMethod(uiThread = false)
    public void length(@Nullable JSCallback callback) {

    }


    /**
     * Same store and prefix as setItem, so a persistent item and a plain item with one key
     * overwrite each other.
     */
    @JSMethod(uiThread = false)
    public void setItemPersistent(String key,String value, @Nullable final JSCallback callback) {
        setItem(key,value,callback);
    }
}
