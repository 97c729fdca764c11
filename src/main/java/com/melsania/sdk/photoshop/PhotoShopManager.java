package com.melsania.sdk.photoshop;

import android.app.Application;

import com.melsania.sdk.photoshop.util.Common;

/**
 * Entry point of the photo editor module: init copies the bundled "Resources" assets (filters) into
 * the cache folder and builds the colour-filter list the editor shows.
 */
public class PhotoShopManager {
    private static volatile PhotoShopManager instance;

    public static PhotoShopManager getInstance() {
        if (instance == null) {
            synchronized (PhotoShopManager.class) {
                if (instance == null) {
                    instance = new PhotoShopManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        // copyAll sets QU_DIR, which initColorFilter reads.
        Common.copyAll(application);
        Common.initColorFilter();
    }
}
