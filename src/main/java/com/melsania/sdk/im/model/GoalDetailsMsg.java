/*
 * Wraps a goal card as message content. It leaves the object in two ways: encode turns it into
 * JSON through GsonUtil when it is sent, and writeToParcel with the Parcel constructor moves it
 * between Android components. obtain fills every field except type, which keeps its initializer,
 * so every card built here reports the GOAL_DETAILS kind. Both paths carry type together with the
 * five card fields, in the same order.
 */
package com.melsania.sdk.im.model;

import android.os.Parcel;

import com.melsania.sdk.im.util.GsonUtil;

/**
 * A goal's card: title, description, picture, the page it opens and the goal's type (GoalType).
 */
public class GoalDetailsMsg extends MsgContent {

    /**
     * Gson reads private fields directly, so type goes into the JSON even though nothing exposes
     * it through a getter.
     */
    private int type = CustomMsgType.GOAL_DETAILS.getValue(); /* tells the card from text */
    private String title;
    private String description;
    private String picture;
    private String url;
    private int targetType;

    public GoalDetailsMsg() {
    }

    /**
     * Reads must follow writeToParcel exactly: two ints and four strings in the same order. A
     * field added to only one side shifts every value after it.
     */
    protected GoalDetailsMsg(Parcel in) {
        type = in.readInt();
        title = in.readString();
        description = in.readString();
        picture = in.readString();
        url = in.readString();
        targetType = in.readInt();
    }

    /**
     * No value is checked. targetType is stored as given, for example
     * GoalType.MULTIPLE.getValue(), which is 20.
     */
    public static GoalDetailsMsg obtain(String title, String description, String picture, String url, int targetType) {
        GoalDetailsMsg msg = new GoalDetailsMsg();
        msg.title = title;
        msg.description = description;
        msg.picture = picture;
        msg.url = url;
        msg.targetType = targetType;
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }

    public int getTargetType() {
        return targetType;
    }

    @Override
    public String encode() {
        // Passing the class makes Gson serialize this object by GoalDetailsMsg's own fields, not
        // by whatever static type the caller holds.
        return GsonUtil.toJsonString(this, GoalDetailsMsg.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(picture);
        dest.writeString(url);
        dest.writeInt(targetType);
    }

    /**
     * Android finds this object by its name when it rebuilds a parcel, so it must stay public,
     * static and called CREATOR.
     */
    public static final Creator<GoalDetailsMsg> CREATOR = new Creator<GoalDetailsMsg>() {
        @Override
        public GoalDetailsMsg createFromParcel(Parcel source) {
            return new GoalDetailsMsg(source);
        }

        @Override
        public GoalDetailsMsg[] newArray(int size) {
            return new GoalDetailsMsg[size];
        }
    };
}
