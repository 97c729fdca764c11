/*
 * Builds a diary card as a MsgContent. obtain fills it, encode turns it into the JSON stored as a
 * message body, and ConversationInfo.Msg.decodeBody picks this class again by the type value in
 * that JSON. Writing to and reading from a Parcel keep one field order, with the picture list as a
 * typed list of DiaryInfo.Image.
 */
package com.melsania.sdk.im.model;

import android.os.Parcel;

import com.melsania.sdk.im.api.model.DiaryInfo;
import com.melsania.sdk.im.util.GsonUtil;

import java.util.List;

/**
 * A diary's card: description, pictures and the page it opens.
 */
public class DiaryDetailsMsg extends MsgContent {

    /**
     * encode serializes this field with the rest, so the stored JSON carries "type": 3 and
     * decodeBody picks this class instead of TextMsg.
     */
    private int type = CustomMsgType.DIARY_DETAILS.getValue(); /* tells the card from text */
    private String description;
    private List<DiaryInfo.Image> pictureList;
    private String url;

    public DiaryDetailsMsg() {
    }

    protected DiaryDetailsMsg(Parcel in) {
        // type is read back from the parcel rather than kept at its default.
        type = in.readInt();
        description = in.readString();
        pictureList = in.createTypedArrayList(DiaryInfo.Image.CREATOR);
        url = in.readString();
    }

    public static DiaryDetailsMsg obtain(String description, List<DiaryInfo.Image> pictureList, String url) {
        DiaryDetailsMsg msg = new DiaryDetailsMsg();
        msg.description = description;
        // The list is kept as given, not copied, so later changes to the caller's list show in the
        // card.
        msg.pictureList = pictureList;
        msg.url = url;
        return msg;
    }

    public String getDescription() {
        return description;
    }

    public List<DiaryInfo.Image> getPictureList() {
        return pictureList;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String encode() {
        return GsonUtil.toJsonString(this, DiaryDetailsMsg.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(description);
        dest.writeTypedList(pictureList);
        dest.writeString(url);
    }

    public static final Creator<DiaryDetailsMsg> CREATOR = new Creator<DiaryDetailsMsg>() {
        @Override
        public DiaryDetailsMsg createFromParcel(Parcel source) {
            return new DiaryDetailsMsg(source);
        }

        @Override
        public DiaryDetailsMsg[] newArray(int size) {
            return new DiaryDetailsMsg[size];
        }
    };
}
