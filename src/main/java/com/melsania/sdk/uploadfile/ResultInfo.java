package com.melsania.sdk.uploadfile;

/**
 * An uploaded file: the URL it is served at.
 */
public class ResultInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
