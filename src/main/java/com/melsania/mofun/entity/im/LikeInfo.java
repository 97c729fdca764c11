/*
 * Describes one like on a diary: the DiaryInfo it targets, the liking user's id, name and image,
 * the like time, and an objective name. It only holds values through getters and setters, without
 * validation. Unset long fields read as 0 and unset strings as null, so readers should expect
 * those defaults.
 */
package com.melsania.mofun.entity.im;

import com.melsania.mofun.entity.DiaryInfo;

public class LikeInfo {

    private DiaryInfo diaryInfo;
    private long likeUserId;
    private String likeUserName;
    private String likeUserImg;
    private long likeTime;
    private String objectiveName;

    public String getObjectiveName() {
        return objectiveName;
    }

    public void setObjectiveName(String objectiveName) {
        this.objectiveName = objectiveName;
    }

    public DiaryInfo getDiaryInfo() {
        return diaryInfo;
    }

    public void setDiaryInfo(DiaryInfo diaryInfo) {
        this.diaryInfo = diaryInfo;
    }

    public long getLikeUserId() {
        return likeUserId;
    }

    public void setLikeUserId(long likeUserId) {
        this.likeUserId = likeUserId;
    }

    public String getLikeUserName() {
        return likeUserName;
    }

    public void setLikeUserName(String likeUserName) {
        this.likeUserName = likeUserName;
    }

    public String getLikeUserImg() {
        return likeUserImg;
    }

    public void setLikeUserImg(String likeUserImg) {
        this.likeUserImg = likeUserImg;
    }

    public long getLikeTime() {
        return likeTime;
    }

    public void setLikeTime(long likeTime) {
        this.likeTime = likeTime;
    }
}
