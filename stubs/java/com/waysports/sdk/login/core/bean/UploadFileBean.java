/*
 * Stand-in for the bean of an uploaded file that a login SDK's execute may answer with.
 */
package com.waysports.sdk.login.core.bean;

public class UploadFileBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
