package com.melsania.offlinemanager;

/**
 * The splash ad from the config: the image as an offline file, plus the page its tap opens.
 */
public class AdImageOfflineInfo extends OfflineInfo {
    private static final long serialVersionUID = -2404915768126342531L;
    private String action_url;

    public String getAction_url() {
        return action_url;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }
}
