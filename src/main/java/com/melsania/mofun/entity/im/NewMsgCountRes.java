/*
 * Holds a summary of new messages: separate int counts for comments, likes, follows, public
 * messages and private messages, plus the text and time of the latest public and the latest
 * private message. Every field is set and read independently, and nothing here ties a count to its
 * matching last-message fields. Counts default to 0 and the texts to null when never set, so a
 * reader cannot tell "none" from "not filled in".
 */
package com.melsania.mofun.entity.im;

public class NewMsgCountRes {

    private int commentNum;
    private int likeNum;
    private int followNum;
    private int publicMsgNum;
    private int privateMsgNum;
    private String lastPublicMsg;
    private long lastPublicTime;
    private String lastPrivateMsg;
    private long lastPrivateTime;

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getPublicMsgNum() {
        return publicMsgNum;
    }

    public void setPublicMsgNum(int publicMsgNum) {
        this.publicMsgNum = publicMsgNum;
    }

    public int getPrivateMsgNum() {
        return privateMsgNum;
    }

    public void setPrivateMsgNum(int privateMsgNum) {
        this.privateMsgNum = privateMsgNum;
    }

    public String getLastPublicMsg() {
        return lastPublicMsg;
    }

    public void setLastPublicMsg(String lastPublicMsg) {
        this.lastPublicMsg = lastPublicMsg;
    }

    public long getLastPublicTime() {
        return lastPublicTime;
    }

    public void setLastPublicTime(long lastPublicTime) {
        this.lastPublicTime = lastPublicTime;
    }

    public String getLastPrivateMsg() {
        return lastPrivateMsg;
    }

    public void setLastPrivateMsg(String lastPrivateMsg) {
        this.lastPrivateMsg = lastPrivateMsg;
    }

    public long getLastPrivateTime() {
        return lastPrivateTime;
    }

    public void setLastPrivateTime(long lastPrivateTime) {
        this.lastPrivateTime = lastPrivateTime;
    }
}
