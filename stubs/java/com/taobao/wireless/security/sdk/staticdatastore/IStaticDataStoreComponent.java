/*
 * Stand-in for the closed SecurityGuard SDK: the store of values packed with the app. It holds
 * none, so every read gives null.
 */
package com.taobao.wireless.security.sdk.staticdatastore;

public interface IStaticDataStoreComponent {
    String getExtraData(String key);
}
