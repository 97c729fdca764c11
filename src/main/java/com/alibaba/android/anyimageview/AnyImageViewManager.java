package com.alibaba.android.anyimageview;

import android.content.Context;

/**
 * Process-wide settings of AnyImageView. Without a config, URLs are loaded as given (no size adaptation), so views
 * that are never laid out still load.
 */
public class AnyImageViewManager {
    private static volatile boolean sAdaptURL;

    public static class Config {
        /** Rewrite http(s) URLs to the CDN size of the view, waiting for the view to be laid out. */
        public boolean adaptURL;
    }

    public static void init(Context context, Config config) {
        sAdaptURL = config != null && config.adaptURL;
    }

    public static boolean adaptURL() {
        return sAdaptURL;
    }
}
