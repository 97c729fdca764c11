package com.melsania.thanos.core;

/**
 * 存储key定义
 *
 */
public class StorageConstant {
    // for network
    public static final String NETWORK_STORAGE_GROUP = "NETWORK_STORAGE_GROUP";
    // for language
    public static final String LANGUAGE_STORAGE_GROUP = "LANGUAGE_STORAGE_GROUP";
    // for splash
    public static final String SPLASH_STORAGE_GROUP = "SPLASH_STORAGE_GROUP";
    // for offline
    public static final String OFFLINE_STORAGE_GROUP = "OFFLINE_STORAGE_GROUP";
    // for update
    public static final String UPDATE_STORAGE_GROUP = "UPDATE_STORAGE_GROUP";
}
