/*
 * Carries one user's id, nickname and head image as plain fields with getters and setters. userId
 * is a primitive, so an unset id reads as 0.
 */
package com.melsania.sdk.im.api.model;

/**
 * One user of batchQueryUserShortInfo.
 */
public class UserRes {
    private long userId;
    private String nick;
    private String headImg;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
