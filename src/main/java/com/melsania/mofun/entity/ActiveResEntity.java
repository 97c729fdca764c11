package com.melsania.mofun.entity;

/**
 * 页面活动弹窗 (objective.user.queryActivity): the picture to show and the page it opens. An
 * empty picUrl means there is no activity for the page.
 */
public class ActiveResEntity {

    private String picUrl;
    private String url;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
