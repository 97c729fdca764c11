/*
 * Key-value store where the client saves its clock offset.
 */
package com.alibaba.android.anynetwork.client;

public interface ICachePlugin {
    void setObjectForKey(String key, Object obj);
}
