/*
 * Wraps a person card as message content and works the same way as the goal card. encode gives
 * Gson JSON for sending, and the Parcelable pair copies the object across components. type is
 * fixed at PERSONAL_DETAILS by its initializer, and obtain sets only the name, avatar and url.
 */
package com.melsania.sdk.im.model;

import android.os.Parcel;

import com.melsania.sdk.im.util.GsonUtil;

/**
 * A person's card: name, avatar and the page it opens.
 */
public class PersonalDetailsMsg extends MsgContent {

    /**
     * Written to both the JSON and the parcel, so a receiver can tell which card kind the body
     * holds.
     */
    private int type = CustomMsgType.PERSONAL_DETAILS.getValue(); /* tells the card from text */
    private String name;
    private String avatar;
    private String url;

    public PersonalDetailsMsg() {
    }

    /**
     * Reads the parcel in writeToParcel's order: type, name, avatar, url. The two methods must
     * change together.
     */
    protected PersonalDetailsMsg(Parcel in) {
        type = in.readInt();
        name = in.readString();
        avatar = in.readString();
        url = in.readString();
    }

    public static PersonalDetailsMsg obtain(String name, String avatar, String url) {
        PersonalDetailsMsg msg = new PersonalDetailsMsg();
        msg.name = name;
        msg.avatar = avatar;
        msg.url = url;
        return msg;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String encode() {
        // Gson uses the private fields, type included.
        return GsonUtil.toJsonString(this, PersonalDetailsMsg.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(url);
    }

    /**
     * Android looks this object up by this exact name when it rebuilds a parcel.
     */
    public static final Creator<PersonalDetailsMsg> CREATOR = new Creator<PersonalDetailsMsg>() {
        @Override
        public PersonalDetailsMsg createFromParcel(Parcel source) {
            return new PersonalDetailsMsg(source);
        }

        @Override
        public PersonalDetailsMsg[] newArray(int size) {
            return new PersonalDetailsMsg[size];
        }
    };
}
