package com.alibaba.android.anynetwork.core;

import com.alibaba.android.anynetwork.core.download.ANDownloadConfig;

/**
 * Holds the global configs and the global AnyNetwork that every caller shares.
 */
public class AnyNetworkManager {
    private static final ANConfig sConfig = new ANConfig();
    private static ANDownloadConfig sDownloadConfig = new ANDownloadConfig();
    private static final AnyNetwork sGlobalAnyNetwork = new AnyNetwork();

    /**
     * Merges the properties the given config sets into the global one and hands the result to
     * every installed service.
     */
    public static void setConfig(ANConfig config) {
        sConfig.merge(config);
        sGlobalAnyNetwork.updateConfig(sConfig);
    }

    public static void setDownloadConfig(ANDownloadConfig config) {
        sDownloadConfig = config;
        sGlobalAnyNetwork.updateDownloadConfig(config);
    }

    static ANConfig getConfig() {
        return sConfig;
    }

    static ANDownloadConfig getDownloadConfig() {
        return sDownloadConfig;
    }

    public static AnyNetwork getGlobalAnyNetwork() {
        return sGlobalAnyNetwork;
    }
}
