package com.melsania.mofun.entity.im;

/**
 * Body of an official activity message (read with Gson from CommonMsgInfo.msgData). url is the
 * page it opens; a sendTime of 0 (milliseconds) hides the time.
 */
public class ActivityInfo {

    private String title;
    private String content;
    private String picUrl;
    private long sendTime;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
