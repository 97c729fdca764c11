/*
 * Carries a goal's detail as three nested beans: the goal (ObjectiveBean), the current user's
 * standing in it (UserObjectiveBean) and its creator (CreatorBean). Each bean is its own
 * Parcelable. The outer writeToParcel writes each bean with writeParcelable, and the reading
 * constructor gets each back with that bean's class loader; any bean may be null. Inside each
 * bean, fields are written and read one by one in declaration order, booleans as a byte of 1 or 0
 * and the nullable amounts as boxed values. The getters and setters are plain accessors with no
 * checks.
 */
package com.melsania.mofun.entity.goal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 目标详情 (objective.objectiveService.info): the goal itself, the current user's part in it and
 * its creator. Passed between screens as a Parcelable; the Parcel constructors and writeToParcel
 * of every class here must handle the same fields in the same order.
 */
public class ObjectiveInfo implements Parcelable {

    /**
     * Any of the three may be null; writeParcelable and readParcelable carry a null through
     * unchanged.
     */
    private ObjectiveBean objective;
    private UserObjectiveBean userObjective;
    private CreatorBean creator;

    public ObjectiveInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: objective, userObjective, creator. Each class
     * loader is the nested bean's own, so readParcelable can find that bean's CREATOR.
     */
    protected ObjectiveInfo(Parcel in) {
        objective = in.readParcelable(ObjectiveBean.class.getClassLoader());
        userObjective = in.readParcelable(UserObjectiveBean.class.getClassLoader());
        creator = in.readParcelable(CreatorBean.class.getClassLoader());
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild an ObjectiveInfo, or an array of
     * them, from a Parcel.
     */
    public static final Creator<ObjectiveInfo> CREATOR = new Creator<ObjectiveInfo>() {
        @Override
        public ObjectiveInfo createFromParcel(Parcel in) {
            return new ObjectiveInfo(in);
        }

        @Override
        public ObjectiveInfo[] newArray(int size) {
            return new ObjectiveInfo[size];
        }
    };

    public ObjectiveBean getObjective() {
        return objective;
    }

    public void setObjective(ObjectiveBean objective) {
        this.objective = objective;
    }

    public UserObjectiveBean getUserObjective() {
        return userObjective;
    }

    public void setUserObjective(UserObjectiveBean userObjective) {
        this.userObjective = userObjective;
    }

    public CreatorBean getCreator() {
        return creator;
    }

    public void setCreator(CreatorBean creator) {
        this.creator = creator;
    }

    /**
     * 0 because no field, here or in the nested beans, holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are handed on unchanged to each nested bean's own writeToParcel.
        dest.writeParcelable(objective, flags);
        dest.writeParcelable(userObjective, flags);
        dest.writeParcelable(creator, flags);
    }

    /**
     * 目标 itself. Amounts are in fen (1/100 yuan); beginDate is in milliseconds.
     */
    public static class ObjectiveBean implements Parcelable {
        /** 目标id */
        private long id;
        /** 目标类型, a GoalType value: 10 single, 20 group */
        private int type;
        private String name;
        private String summary;
        /** 目标图片 */
        private String picture;
        /** 分享id; empty means the goal cannot be shared */
        private String shareId;
        /** 已结束 */
        private boolean past;
        /** 已下线 */
        private boolean offline;
        /** 明天开始 */
        private boolean tomorrow;
        /** 围观人数 */
        private int spectatorCount;
        /** 参与人数 */
        private int playerCount;
        /** 存活人数 */
        private int livingCount;
        /** 目标总签到天数 */
        private int signNumber;
        /** 奖池 (fen) */
        private int poolAmount;
        /** 挑战金 (fen) */
        private int bettingAmount;
        /** 持续天数 */
        private int duration;
        /** 已进行天数 */
        private int daysPassed;
        /** 开始时间 (ms) */
        private long beginDate;

        /**
         * Leaves every field at its default (0, false or null) for callers or a parser to fill
         * through the setters.
         */
        public ObjectiveBean() {
        }

        /**
         * Reads the 18 fields in exactly the order and widths writeToParcel uses: id as a long
         * first, the three booleans as single bytes, and beginDate as a long last. Swapping two
         * lines, or reading an int where a long was written, shifts every later field and silently
         * fills them with wrong values.
         */
        protected ObjectiveBean(Parcel in) {
            id = in.readLong();
            type = in.readInt();
            name = in.readString();
            summary = in.readString();
            picture = in.readString();
            shareId = in.readString();
            // Any non-zero byte reads back as true; writeToParcel only ever writes 1 or 0.
            past = in.readByte() != 0;
            offline = in.readByte() != 0;
            tomorrow = in.readByte() != 0;
            spectatorCount = in.readInt();
            playerCount = in.readInt();
            livingCount = in.readInt();
            signNumber = in.readInt();
            poolAmount = in.readInt();
            bettingAmount = in.readInt();
            duration = in.readInt();
            daysPassed = in.readInt();
            beginDate = in.readLong();
        }

        /**
         * Parcelable needs this public static CREATOR to rebuild an ObjectiveBean, or an array of
         * them, from a Parcel.
         */
        public static final Creator<ObjectiveBean> CREATOR = new Creator<ObjectiveBean>() {
            @Override
            public ObjectiveBean createFromParcel(Parcel in) {
                return new ObjectiveBean(in);
            }

            @Override
            public ObjectiveBean[] newArray(int size) {
                return new ObjectiveBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here is the contract with the Parcel constructor; a new field must
            // be added at the same point in both methods.
            dest.writeLong(id);
            dest.writeInt(type);
            dest.writeString(name);
            dest.writeString(summary);
            dest.writeString(picture);
            dest.writeString(shareId);
            // One byte per boolean: 1 for true, 0 for false.
            dest.writeByte((byte) (past ? 1 : 0));
            dest.writeByte((byte) (offline ? 1 : 0));
            dest.writeByte((byte) (tomorrow ? 1 : 0));
            dest.writeInt(spectatorCount);
            dest.writeInt(playerCount);
            dest.writeInt(livingCount);
            dest.writeInt(signNumber);
            dest.writeInt(poolAmount);
            dest.writeInt(bettingAmount);
            dest.writeInt(duration);
            dest.writeInt(daysPassed);
            // beginDate is written as a full long; writeInt would cut the millisecond value and
            // leave the reader one field out of step.
            dest.writeLong(beginDate);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The goal id as a long, kept whole through the Parcel by writeLong and readLong.
         */
        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * Compare with GoalType.SINGLES.getValue() or GoalType.MULTIPLE.getValue(); any other
         * number matches neither constant.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        /**
         * A null shareId is still null after a Parcel round trip, because writeString and
         * readString keep null.
         */
        public String getShareId() {
            return shareId;
        }

        public void setShareId(String shareId) {
            this.shareId = shareId;
        }

        public boolean isPast() {
            return past;
        }

        public void setPast(boolean past) {
            this.past = past;
        }

        public boolean isOffline() {
            return offline;
        }

        public void setOffline(boolean offline) {
            this.offline = offline;
        }

        public boolean isTomorrow() {
            return tomorrow;
        }

        public void setTomorrow(boolean tomorrow) {
            this.tomorrow = tomorrow;
        }

        public int getSpectatorCount() {
            return spectatorCount;
        }

        public void setSpectatorCount(int spectatorCount) {
            this.spectatorCount = spectatorCount;
        }

        public int getPlayerCount() {
            return playerCount;
        }

        public void setPlayerCount(int playerCount) {
            this.playerCount = playerCount;
        }

        public int getLivingCount() {
            return livingCount;
        }

        public void setLivingCount(int livingCount) {
            this.livingCount = livingCount;
        }

        public int getSignNumber() {
            return signNumber;
        }

        public void setSignNumber(int signNumber) {
            this.signNumber = signNumber;
        }

        /**
         * In fen, so divide by 100 for display: 12345 is 123.45 yuan.
         */
        public int getPoolAmount() {
            return poolAmount;
        }

        public void setPoolAmount(int poolAmount) {
            this.poolAmount = poolAmount;
        }

        /**
         * Also in fen: 500 is 5.00 yuan.
         */
        public int getBettingAmount() {
            return bettingAmount;
        }

        public void setBettingAmount(int bettingAmount) {
            this.bettingAmount = bettingAmount;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getDaysPassed() {
            return daysPassed;
        }

        public void setDaysPassed(int daysPassed) {
            this.daysPassed = daysPassed;
        }

        /**
         * Milliseconds, so new Date(beginDate) takes it as it is, with no scaling by 1000.
         */
        public long getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(long beginDate) {
            this.beginDate = beginDate;
        }
    }

    /**
     * The current user's part in the goal. winAmount and refundAmount are boxed: null means not
     * settled yet, and a winAmount of -1 means the prize is still being calculated. Amounts in fen.
     */
    public static class UserObjectiveBean implements Parcelable {
        /** 角色, a GoalRole value */
        private int role;
        /** 打卡结果, a SignStatus value (31 success, 32 failure) */
        private int signStatus;
        /** 已签到次数 */
        private int signCount;
        /** 剩余假期 */
        private int holidaysLeft;
        /** 奖励金 (fen) */
        private Integer winAmount;
        /** 退还金额 (fen) */
        private Integer refundAmount;
        /** 今天已签到 */
        private boolean signed;
        /**
         * These three flags default to false in a bean built with the no-argument constructor, and
         * each travels through a Parcel as one byte.
         */
        private boolean canSpectate;
        private boolean canJoin;
        private boolean canPost;
        /** 鼓励值任务: likes given so far and likes required */
        private int likedCount;
        /**
         * Required count of the like task; likedCount 3 with likeNumber 5 leaves 5 - 3 = 2 likes
         * to give.
         */
        private int likeNumber;
        /** 鼓励值任务: comments given so far and comments required */
        private int commentedCount;
        /**
         * Required count of the comment task, read the same way against commentedCount.
         */
        private int commentNumber;

        /**
         * Leaves the ints at 0, the booleans false and both amounts null until the setters or a
         * parser fill them.
         */
        public UserObjectiveBean() {
        }

        /**
         * Reads the 14 fields in writeToParcel's order. The two amounts use readValue, which reads
         * a type tag before the value, so they must stay paired with writeValue rather than
         * readInt.
         */
        protected UserObjectiveBean(Parcel in) {
            role = in.readInt();
            signStatus = in.readInt();
            signCount = in.readInt();
            holidaysLeft = in.readInt();
            // readValue gives back the null that writeValue was handed.
            winAmount = (Integer) in.readValue(Integer.class.getClassLoader());
            // Handled the same way as winAmount, so an unsettled refund is still null after the
            // round trip.
            refundAmount = (Integer) in.readValue(Integer.class.getClassLoader());
            signed = in.readByte() != 0;
            canSpectate = in.readByte() != 0;
            canJoin = in.readByte() != 0;
            canPost = in.readByte() != 0;
            likedCount = in.readInt();
            likeNumber = in.readInt();
            commentedCount = in.readInt();
            commentNumber = in.readInt();
        }

        public static final Creator<UserObjectiveBean> CREATOR = new Creator<UserObjectiveBean>() {
            @Override
            public UserObjectiveBean createFromParcel(Parcel in) {
                return new UserObjectiveBean(in);
            }

            @Override
            public UserObjectiveBean[] newArray(int size) {
                return new UserObjectiveBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must mirror the Parcel constructor field for field.
            dest.writeInt(role);
            dest.writeInt(signStatus);
            dest.writeInt(signCount);
            dest.writeInt(holidaysLeft);
            // writeValue writes a type tag before each amount, so a null amount survives. writeInt
            // would unbox it and throw on null.
            dest.writeValue(winAmount);
            dest.writeValue(refundAmount);
            dest.writeByte((byte) (signed ? 1 : 0));
            dest.writeByte((byte) (canSpectate ? 1 : 0));
            dest.writeByte((byte) (canJoin ? 1 : 0));
            dest.writeByte((byte) (canPost ? 1 : 0));
            dest.writeInt(likedCount);
            dest.writeInt(likeNumber);
            dest.writeInt(commentedCount);
            dest.writeInt(commentNumber);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Compare with GoalRole's getValue(); a code such as 30 matches none of GoalRole's
         * constants.
         */
        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getSignStatus() {
            return signStatus;
        }

        public void setSignStatus(int signStatus) {
            this.signStatus = signStatus;
        }

        public int getSignCount() {
            return signCount;
        }

        public void setSignCount(int signCount) {
            this.signCount = signCount;
        }

        public int getHolidaysLeft() {
            return holidaysLeft;
        }

        public void setHolidaysLeft(int holidaysLeft) {
            this.holidaysLeft = holidaysLeft;
        }

        /**
         * Assigning the result to an int unboxes it and throws NullPointerException while the goal
         * is unsettled. Test for null, then for -1, before formatting it as fen.
         */
        public Integer getWinAmount() {
            return winAmount;
        }

        public void setWinAmount(Integer winAmount) {
            this.winAmount = winAmount;
        }

        /**
         * Needs the same null check as getWinAmount before unboxing; a settled 1000 is 10.00 yuan.
         */
        public Integer getRefundAmount() {
            return refundAmount;
        }

        public void setRefundAmount(Integer refundAmount) {
            this.refundAmount = refundAmount;
        }

        public boolean isSigned() {
            return signed;
        }

        public void setSigned(boolean signed) {
            this.signed = signed;
        }

        public boolean isCanSpectate() {
            return canSpectate;
        }

        public void setCanSpectate(boolean canSpectate) {
            this.canSpectate = canSpectate;
        }

        public boolean isCanJoin() {
            return canJoin;
        }

        public void setCanJoin(boolean canJoin) {
            this.canJoin = canJoin;
        }

        public boolean isCanPost() {
            return canPost;
        }

        public void setCanPost(boolean canPost) {
            this.canPost = canPost;
        }

        /**
         * Progress of the like task against getLikeNumber(): 3 of 5 means 2 likes are still
         * missing.
         */
        public int getLikedCount() {
            return likedCount;
        }

        public void setLikedCount(int likedCount) {
            this.likedCount = likedCount;
        }

        public int getLikeNumber() {
            return likeNumber;
        }

        public void setLikeNumber(int likeNumber) {
            this.likeNumber = likeNumber;
        }

        /**
         * Progress of the comment task against getCommentNumber(), counted the same way as the
         * likes.
         */
        public int getCommentedCount() {
            return commentedCount;
        }

        public void setCommentedCount(int commentedCount) {
            this.commentedCount = commentedCount;
        }

        public int getCommentNumber() {
            return commentNumber;
        }

        public void setCommentNumber(int commentNumber) {
            this.commentNumber = commentNumber;
        }
    }

    /**
     * 目标创建者
     */
    public static class CreatorBean implements Parcelable {
        private long userId;
        private String userNick;
        private String userPicture;

        /**
         * Leaves userId at 0 and both strings null until set.
         */
        public CreatorBean() {
        }

        /**
         * Reads userId, userNick and userPicture in the order writeToParcel writes them.
         */
        protected CreatorBean(Parcel in) {
            userId = in.readLong();
            userNick = in.readString();
            userPicture = in.readString();
        }

        /**
         * Parcelable needs this public static CREATOR to rebuild a CreatorBean, or an array of
         * them, from a Parcel.
         */
        public static final Creator<CreatorBean> CREATOR = new Creator<CreatorBean>() {
            @Override
            public CreatorBean createFromParcel(Parcel in) {
                return new CreatorBean(in);
            }

            @Override
            public CreatorBean[] newArray(int size) {
                return new CreatorBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null nick or picture comes back as null, since writeString and readString keep
            // null.
            dest.writeLong(userId);
            dest.writeString(userNick);
            dest.writeString(userPicture);
        }

        /**
         * 0 because none of the fields holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserNick() {
            return userNick;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public String getUserPicture() {
            return userPicture;
        }

        public void setUserPicture(String userPicture) {
            this.userPicture = userPicture;
        }
    }
}
