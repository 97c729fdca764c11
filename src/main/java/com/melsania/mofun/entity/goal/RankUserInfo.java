package com.melsania.mofun.entity.goal;

/**
 * One row of the encouragement ranking (objective.EncourageValueService.ranklist). me is not
 * sent by the server; the list marks the current user's own row with it.
 */
public class RankUserInfo {

    /**
     * headImg : xxx
     * incompleteDays : 0
     * participatedEventNum : 7
     * rank : 1
     * userId : 1
     * userName : xxxx
     */

    private String headImg;
    private int incompleteDays;
    private int participatedEventNum;
    private int rank;
    private long userId;
    private String userName;
    private boolean me;

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getIncompleteDays() {
        return incompleteDays;
    }

    public void setIncompleteDays(int incompleteDays) {
        this.incompleteDays = incompleteDays;
    }

    public int getParticipatedEventNum() {
        return participatedEventNum;
    }

    public void setParticipatedEventNum(int participatedEventNum) {
        this.participatedEventNum = participatedEventNum;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isMe() {
        return me;
    }

    public void setMe(boolean me) {
        this.me = me;
    }
}
