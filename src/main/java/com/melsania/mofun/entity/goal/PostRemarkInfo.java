/*
 * Carries one remark entry with its author, time, reply and like counts and the viewer's like
 * flag, and makes it Parcelable so it can pass between Android components. writeToParcel and the
 * Parcel constructor must handle the nine fields in the same order with the same types, and
 * CREATOR is the hook that rebuilds instances and arrays.
 */
package com.melsania.mofun.entity.goal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打卡备注列表数据
 */
public class PostRemarkInfo implements Parcelable {


    /**
     * speakId : 7260369233193960960
     * content : 动态文字内容
     * speakTime : 1529403615000
     * speakUserId : 1
     * speakUserName :
     * speakUserImg :
     * replyCount : 0
     * likeCount : 0
     * like : false
     */

    private String speakId;
    private String content;
    private long speakTime;
    private long speakUserId;
    private String speakUserName;
    private String speakUserImg;
    private int replyCount;
    private int likeCount;
    private boolean like;

    /**
     * Empty constructor for filling the object through the setters; fields start at null, 0 or
     * false.
     */
    public PostRemarkInfo() {
    }

    public String getSpeakId() {
        return speakId;
    }

    public void setSpeakId(String speakId) {
        this.speakId = speakId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSpeakTime() {
        return speakTime;
    }

    public void setSpeakTime(long speakTime) {
        this.speakTime = speakTime;
    }

    public long getSpeakUserId() {
        return speakUserId;
    }

    public void setSpeakUserId(long speakUserId) {
        this.speakUserId = speakUserId;
    }

    public String getSpeakUserName() {
        return speakUserName;
    }

    public void setSpeakUserName(String speakUserName) {
        this.speakUserName = speakUserName;
    }

    public String getSpeakUserImg() {
        return speakUserImg;
    }

    public void setSpeakUserImg(String speakUserImg) {
        this.speakUserImg = speakUserImg;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    /**
     * Rebuilds an instance by reading fields in exactly the order writeToParcel wrote them;
     * reordering either side shifts every later value onto the wrong field.
     */
    protected PostRemarkInfo(Parcel in) {
        speakId = in.readString();
        content = in.readString();
        speakTime = in.readLong();
        speakUserId = in.readLong();
        speakUserName = in.readString();
        speakUserImg = in.readString();
        replyCount = in.readInt();
        likeCount = in.readInt();
        // The like flag travels as one byte, and any nonzero byte reads back as true, matching the
        // 1 or 0 written below.
        like = in.readByte() != 0;
    }

    /**
     * Used to unparcel single instances and to allocate typed arrays; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<PostRemarkInfo> CREATOR = new Creator<PostRemarkInfo>() {
        @Override
        public PostRemarkInfo createFromParcel(Parcel in) {
            return new PostRemarkInfo(in);
        }

        @Override
        public PostRemarkInfo[] newArray(int size) {
            return new PostRemarkInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(speakId);
        dest.writeString(content);
        dest.writeLong(speakTime);
        dest.writeLong(speakUserId);
        dest.writeString(speakUserName);
        dest.writeString(speakUserImg);
        dest.writeInt(replyCount);
        dest.writeInt(likeCount);
        // Writes true as 1 and false as 0 so the constructor's nonzero test restores it.
        dest.writeByte((byte) (like ? 1 : 0));
    }
}
