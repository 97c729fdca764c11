/*
 * Plain-text message body holding a single content string, encoded to JSON through GsonUtil and
 * parcelled as that one string.
 */
package com.melsania.sdk.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melsania.sdk.im.util.GsonUtil;

public class TextMsg extends MsgContent implements Parcelable {

    private String content; /* 消息内容 */

    public TextMsg() {
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String encode() {
        // Serializes this object's fields as JSON through GsonUtil; the MessageInfo obtain
        // overloads read TextMsg back from such a body.
        String jsonStr = GsonUtil.toJsonString(this,TextMsg.class);

        return jsonStr;
    }

    protected TextMsg(Parcel in) {

        // The only field read here; it must mirror writeToParcel, which writes content alone.
        this.content = in.readString();
    }

    public static final Creator<TextMsg> CREATOR = new Creator<TextMsg>() {
        @Override
        public TextMsg createFromParcel(Parcel source) {

            return new TextMsg(source);
        }

        @Override
        public TextMsg[] newArray(int size) {

            return new TextMsg[size];
        }
    };

    /**
     * Factory that sets only the content; a null content is stored as is.
     */
    public static TextMsg obtain(String content) {

        TextMsg msg = new TextMsg();
        msg.setContent(content);

        return msg;
    }

    @Override
    public String toString() {
        return "TextMsg{" +
                "content='" + content + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
    }
}
