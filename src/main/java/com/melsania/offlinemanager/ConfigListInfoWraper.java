/*
 * Serializable wrapper around the offline package list from the config request. OfflineManager
 * caches the whole object under OFFLINE_GAME_LIST_KEY.
 */
package com.melsania.offlinemanager;

import java.io.Serializable;
import java.util.List;

public class ConfigListInfoWraper implements Serializable {
    private static final long serialVersionUID = 8765011347448848250L;
    private List<OfflineInfo> offline_data;

    public List<OfflineInfo> getOffline_data() {
        return offline_data;
    }

    public void setOffline_data(List<OfflineInfo> offline_data) {
        this.offline_data = offline_data;
    }
}
