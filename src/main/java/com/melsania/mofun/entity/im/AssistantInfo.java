package com.melsania.mofun.entity.im;

/**
 * Body of an assistant message about a goal (read with Gson from CommonMsgInfo.msgData). id is
 * the goal's id, which the message opens; name and picture are the goal's.
 */
public class AssistantInfo {

    private long id;
    private String name;
    private String picture;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
