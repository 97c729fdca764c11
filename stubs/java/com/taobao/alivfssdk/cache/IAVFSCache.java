/*
 * Stand-in for the closed AVFS storage SDK: one module's key-value store. Values are
 * Serializable objects; a value that is not cannot be stored (set answers false). The callback
 * forms run on the store's own thread and report there.
 */
package com.taobao.alivfssdk.cache;

public interface IAVFSCache {
    boolean setObjectForKey(String key, Object value);

    void setObjectForKey(String key, Object value, OnObjectSetCallback callback);

    /** null when the key is absent or its value cannot be read back. */
    Object objectForKey(String key);

    /** The value reaches the callback only if it is a cls; otherwise null does. */
    <T> void objectForKey(String key, Class<T> cls, OnObjectGetCallback<T> callback);

    boolean containObjectForKey(String key);

    void containObjectForKey(String key, OnObjectContainedCallback callback);

    /** true when the key was there and is gone. */
    boolean removeObjectForKey(String key);

    void removeObjectForKey(String key, OnObjectRemoveCallback callback);

    interface OnObjectSetCallback {
        void onObjectSetCallback(String key, boolean success);
    }

    interface OnObjectGetCallback<T> {
        void onObjectGetCallback(String key, Object object);
    }

    interface OnObjectContainedCallback {
        void onObjectContainedCallback(String key, boolean contained);
    }

    interface OnObjectRemoveCallback {
        void onObjectRemoveCallback(String key, boolean result);
    }
}
