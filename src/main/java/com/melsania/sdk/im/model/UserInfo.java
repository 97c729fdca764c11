package com.melsania.sdk.im.model;

/**
 * One side of a message as the app hands it to ChatManger.sendMsg; userId is numeric.
 */
public class UserInfo {
    private String userId;
    private String nick;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
