/*
 * Carries the signed-in user between a login plugin and its callers, with plain getters and
 * setters. AgLoginPlugin.getUserInfo fills only sid and userId, so with that plugin the other
 * strings stay null and the two longs stay 0.
 */
package com.melsania.sdk.logincenter.manager;

/**
 * The signed-in user as a login plugin reports it. userId is a number in string form.
 */
public class UserInfo {
    /**
     * With AgLoginPlugin this is the whole configured sid, dash part included.
     */
    private String sid;
    private String nick;
    /**
     * Null when the sid has no dash or starts with one, so callers must check before parsing it as
     * a number.
     */
    private String userId;
    private String email;
    private String loginPhone;
    private String headPicLink;
    private String ecode;
    private String orign;
    /**
     * No unit is fixed here; 0 means nothing was set.
     */
    private long sidTimeOut;
    private long sidTimeStart;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLoginPhone() {
        return loginPhone;
    }

    public void setLoginPhone(String loginPhone) {
        this.loginPhone = loginPhone;
    }

    public String getHeadPicLink() {
        return headPicLink;
    }

    public void setHeadPicLink(String headPicLink) {
        this.headPicLink = headPicLink;
    }

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public String getOrign() {
        return orign;
    }

    public void setOrign(String orign) {
        this.orign = orign;
    }

    public long getSidTimeOut() {
        return sidTimeOut;
    }

    public void setSidTimeOut(long sidTimeOut) {
        this.sidTimeOut = sidTimeOut;
    }

    public void setSidTimeStart(long sidTimeStart) {
        this.sidTimeStart = sidTimeStart;
    }
}
