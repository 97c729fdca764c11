package com.melsania.mofun.entity.im;

/**
 * Body of a new-follower message (read with Gson from CommonMsgInfo.msgData, and written back
 * after a follow change). ifFriend is 1 when the current user follows back; any other value
 * (0 from the server, 2 once unfollowed here) means not.
 */
public class FansInfo {

    private long userId;
    private String nick;
    private String headImg;
    private String sign;
    private int ifFriend;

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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getIfFriend() {
        return ifFriend;
    }

    public void setIfFriend(int ifFriend) {
        this.ifFriend = ifFriend;
    }
}
