/*
 * Diary entry model that is passed between Android components as a Parcelable. writeToParcel
 * writes the twenty fields in declaration order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. equals compares every field except diaryIdEncrypt,
 * and toString prints all of them. The getters and setters hold no logic.
 */
package com.melsania.mofun.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.melsania.mofun.entity.goal.DiaryImgInfo;

import java.util.List;
import java.util.Objects;

public class DiaryInfo implements Parcelable {

    /**
     * 日记id
     */
    private String diaryId;

    /**
     * 加密日记id
     */
    private String diaryIdEncrypt;

    /**
     * 用户id
     */
    private long userId;

    /**
     * 用户昵称
     */
    private String nick;

    /**
     * 用户头像
     */
    private String headImg;

    /**
     * 目标id
     */
    private long objectiveId;

    /**
     * 目标名
     */
    private String objectiveName;

    /**
     * 目标类型
     */
    private int objectiveType;

    /**
     * 日记类型
     */
    private int type;

    /**
     * 文案
     */
    private String content;

    /**
     * 是否含种草商品
     */
    private boolean hasGrassGoods;

    /**
     * 图片资源
     */
    private List<DiaryImgInfo> imgList;

    /**
     * 总签到次数
     */
    private int signCount;

    /**
     * 目标总签到天数
     */
    private int signNumber;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 排序时间
     */
    private long sortTime;

    /**
     * 评论数
     */
    private int commentNum;

    /**
     * 点赞数
     */
    private int likeNum;

    /**
     * 当前访问用户是否点赞
     */
    private boolean like;

    /**
     * 日记热度值
     */
    private long hot;

    /**
     * Leaves every field at its default (null, 0 or false) until the setters fill it.
     */
    public DiaryInfo() {}

    /**
     * Must read in exactly the order writeToParcel writes, because a Parcel stores no field names;
     * one swapped, added or missing read shifts every later value, for example reading an int
     * where a long was written corrupts all fields after it.
     */
    protected DiaryInfo(Parcel in) {
        diaryId = in.readString();
        diaryIdEncrypt = in.readString();
        userId = in.readLong();
        nick = in.readString();
        headImg = in.readString();
        objectiveId = in.readLong();
        objectiveName = in.readString();
        objectiveType = in.readInt();
        type = in.readInt();
        content = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        hasGrassGoods = in.readByte() != 0;
        // Rebuilds the list that writeTypedList wrote, creating each element with
        // DiaryImgInfo.CREATOR; a list written as null reads back as null.
        imgList = in.createTypedArrayList(DiaryImgInfo.CREATOR);
        signCount = in.readInt();
        signNumber = in.readInt();
        createTime = in.readLong();
        sortTime = in.readLong();
        commentNum = in.readInt();
        likeNum = in.readInt();
        like = in.readByte() != 0;
        hot = in.readLong();
    }

    /**
     * Android finds this static CREATOR field to rebuild entries and arrays from a Parcel;
     * newArray only allocates an array whose slots are all null.
     */
    public static final Creator<DiaryInfo> CREATOR = new Creator<DiaryInfo>() {
        @Override
        public DiaryInfo createFromParcel(Parcel in) {
            return new DiaryInfo(in);
        }

        @Override
        public DiaryInfo[] newArray(int size) {
            return new DiaryInfo[size];
        }
    };

    public String getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(String diaryId) {
        this.diaryId = diaryId;
    }

    public String getDiaryIdEncrypt() {
        return diaryIdEncrypt;
    }

    public void setDiaryIdEncrypt(String diaryIdEncrypt) {
        this.diaryIdEncrypt = diaryIdEncrypt;
    }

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

    public long getObjectiveId() {
        return objectiveId;
    }

    public void setObjectiveId(long objectiveId) {
        this.objectiveId = objectiveId;
    }

    public String getObjectiveName() {
        return objectiveName;
    }

    public void setObjectiveName(String objectiveName) {
        this.objectiveName = objectiveName;
    }

    public int getObjectiveType() {
        return objectiveType;
    }

    public void setObjectiveType(int objectiveType) {
        this.objectiveType = objectiveType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHasGrassGoods() {
        return hasGrassGoods;
    }

    public void setHasGrassGoods(boolean hasGrassGoods) {
        this.hasGrassGoods = hasGrassGoods;
    }

    public List<DiaryImgInfo> getImgList() {
        return imgList;
    }

    public void setImgList(List<DiaryImgInfo> imgList) {
        this.imgList = imgList;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public int getSignNumber() {
        return signNumber;
    }

    public void setSignNumber(int signNumber) {
        this.signNumber = signNumber;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getSortTime() {
        return sortTime;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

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

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public long getHot() {
        return hot;
    }

    public void setHot(long hot) {
        this.hot = hot;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Null and identity checks return before any field is touched.
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        // instanceof also accepts subclasses of DiaryInfo, and any other type is unequal.
        if (obj instanceof DiaryInfo) {
            DiaryInfo info = (DiaryInfo) obj;

            // Two entries that differ only in diaryIdEncrypt compare equal. Objects.equals treats
            // two nulls as equal, and imgList equality relies on the List contract, which compares
            // elements in order with DiaryImgInfo's equals, so lists with the same images in a
            // different order are unequal.
            return Objects.equals(info.diaryId, diaryId) &&
                    Objects.equals(info.nick, nick) &&
                    Objects.equals(info.headImg, headImg) &&
                    Objects.equals(info.objectiveName, objectiveName) &&
                    Objects.equals(info.content, content) &&
                    Objects.equals(info.imgList, imgList) &&
                    info.userId == userId &&
                    info.objectiveId == objectiveId &&
                    info.objectiveType == objectiveType &&
                    info.type == type &&
                    info.hasGrassGoods == hasGrassGoods &&
                    info.signCount == signCount &&
                    info.signNumber == signNumber &&
                    info.createTime == createTime &&
                    info.sortTime == sortTime &&
                    info.commentNum == commentNum &&
                    info.likeNum == likeNum &&
                    info.like == like &&
                    info.hot == hot;
        }

        return false;
    }

    /**
     * Uses fields that equals compares, so equal entries share a hash. imgList is left out so
     * the hash does not depend on how DiaryImgInfo hashes.
     */
    @Override
    public int hashCode() {
        // Objects.hash boxes each primitive, so this builds an array of 18 values on every call;
        // each of them is also compared in equals, which keeps equal entries on the same hash.
        return Objects.hash(diaryId, nick, headImg, objectiveName, content, userId, objectiveId,
                objectiveType, type, hasGrassGoods, signCount, signNumber, createTime, sortTime,
                commentNum, likeNum, like, hot);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format; any field added, removed or moved must be changed
        // together with the matching read in the Parcel constructor.
        dest.writeString(diaryId);
        dest.writeString(diaryIdEncrypt);
        dest.writeLong(userId);
        dest.writeString(nick);
        dest.writeString(headImg);
        dest.writeLong(objectiveId);
        dest.writeString(objectiveName);
        dest.writeInt(objectiveType);
        dest.writeInt(type);
        dest.writeString(content);
        // Stored as 1 or 0 because the constructor reads it back with readByte() != 0.
        dest.writeByte((byte) (hasGrassGoods ? 1 : 0));
        // Each DiaryImgInfo is flattened through its own writeToParcel; a null list is written as
        // a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(imgList);
        dest.writeInt(signCount);
        dest.writeInt(signNumber);
        dest.writeLong(createTime);
        dest.writeLong(sortTime);
        dest.writeInt(commentNum);
        dest.writeInt(likeNum);
        // Same 1 or 0 byte encoding as hasGrassGoods, read back by the matching readByte.
        dest.writeByte((byte) (like ? 1 : 0));
        dest.writeLong(hot);
    }

    @Override
    public String toString() {
        // Prints all twenty fields, including diaryIdEncrypt, which equals ignores; imgList
        // appears through the list's own toString.
        return "DiaryInfo{" +
                "diaryId='" + diaryId + '\'' +
                ", diaryIdEncrypt='" + diaryIdEncrypt + '\'' +
                ", userId=" + userId +
                ", nick='" + nick + '\'' +
                ", headImg='" + headImg + '\'' +
                ", objectiveId=" + objectiveId +
                ", objectiveName='" + objectiveName + '\'' +
                ", objectiveType=" + objectiveType +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", hasGrassGoods=" + hasGrassGoods +
                ", imgList=" + imgList +
                ", signCount=" + signCount +
                ", signNumber=" + signNumber +
                ", createTime=" + createTime +
                ", sortTime=" + sortTime +
                ", commentNum=" + commentNum +
                ", likeNum=" + likeNum +
                ", like=" + like +
                ", hot=" + hot +
                '}';
    }
}
