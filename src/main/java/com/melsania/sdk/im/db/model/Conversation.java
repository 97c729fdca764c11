/*
 * Stores one conversation row and keeps its last message, packed as a JSON string, in step with
 * the messages that pass through it. One obtain overload builds the row from a screen model and
 * the other from a first message. The message path goes through the update that takes a contact,
 * which fills name and avatar, and then hands on to the update without a contact. That second
 * update decides whether the message becomes the last one and sets modifyTime from it. The
 * Parcelable methods use one fixed field order, with a flag byte before the nullable id.
 */
package com.melsania.sdk.im.db.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melsania.sdk.im.model.ConversationInfo;
import com.melsania.sdk.im.model.MessageInfo;
import com.melsania.sdk.im.model.SessionType;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话表: one conversation (sid) with the other side's name and avatar, its pin state, session
 * type, and its last message as JSON {nick, timestamp, body, status}.
 */
@Entity
public class Conversation implements Parcelable {

    @Id
    private Long id;
    /**
     * A plain, non-unique index on sid: lookups by sid are fast, but the schema alone does not
     * stop two rows for one sid.
     */
    @Index
    private String sid;
    private String name;
    private String avatar;
    private int isTop;
    private int type;
    private String msg;
    /**
     * Timestamp of the message last taken into msg. update compares received messages against it,
     * and the 0 on a new row lets any message with a timestamp of 0 or more through.
     */
    private long modifyTime;

    public Conversation(Long id, String sid, String name, String avatar, int isTop, int type, String msg,
            long modifyTime) {
        this.id = id;
        this.sid = sid;
        this.name = name;
        this.avatar = avatar;
        this.isTop = isTop;
        this.type = type;
        this.msg = msg;
        this.modifyTime = modifyTime;
    }

    public Conversation() {
    }

    protected Conversation(Parcel in) {
        id = in.readByte() == 0 ? null : in.readLong();
        sid = in.readString();
        name = in.readString();
        avatar = in.readString();
        isTop = in.readInt();
        type = in.readInt();
        msg = in.readString();
        modifyTime = in.readLong();
    }

    /** A conversation the app opens itself, before any message: its last message is empty. */
    public static Conversation obtain(ConversationInfo info) {
        JSONObject msg = new JSONObject();
        if (info.getMsg() != null) {
            try {
                msg.put("nick", info.getMsg().getNick());
                msg.put("timestamp", info.getMsg().getTimestamp());
                // With a null value, put removes the key, so a missing body leaves no "body" in
                // the JSON and ConversationInfo.Msg.decodeBody later gets null.
                msg.put("body", info.getMsg().getBody() == null ? null : info.getMsg().getBody().encode());
                msg.put("status", info.getMsg().getStatus());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An id of 0 or less means the conversation was never stored, so it becomes null and gets
        // a new row id on insert.
        return new Conversation(info.getId() > 0 ? info.getId() : null, info.getSid(), info.getName(),
                info.getAvatar(), info.getIs_top().getValue(), info.getType().getValue(), msg.toString(),
                info.getModifyTime());
    }

    /** The conversation a first message opens; contact is the other side, when known. */
    public static Conversation obtain(MessageInfo msgInfo, Contact contact, MessageInfo.MsgDirect msgDirect) {
        Conversation conversation = new Conversation();
        conversation.setSid(msgInfo.getSessionId());
        conversation.setIsTop(ConversationInfo.TopState.UNTOP.getValue());
        conversation.setType(msgInfo.getSessionType() == SessionType.GROUP ? SessionType.GROUP.getValue()
                : SessionType.PRIVATE.getValue());
        // Called on the new object with itself as the argument. Its modifyTime is still 0, so the
        // message is taken unless it is a received one with a negative timestamp.
        return conversation.update(conversation, msgInfo, contact, msgDirect);
    }

    /**
     * Takes the message as the last one unless it is an older received one, and the other side's
     * name and avatar from contact or the message.
     */
    public Conversation update(Conversation conversation, MessageInfo msgInfo, Contact contact,
            MessageInfo.MsgDirect msgDirect) {
        // The direction decides which side is "the other one": for a received message that is the
        // sender, for a sent one the receiver.
        boolean received = msgDirect == MessageInfo.MsgDirect.RECEIVE;
        if (contact != null) {
            // A known contact always overwrites name and avatar, even ones that earlier messages
            // already filled.
            conversation.setName(contact.getNick());
            conversation.setAvatar(contact.getAvatar());
        } else {
            // Without a contact, values already set are kept and the message only fills blanks.
            if (TextUtils.isEmpty(conversation.getName())) {
                conversation.setName(received ? msgInfo.getSenderNick() : msgInfo.getReceiverNick());
            }
            // The avatar is taken only from a received message; a sent one without a contact
            // leaves the avatar as it was.
            if (received && TextUtils.isEmpty(conversation.getAvatar())) {
                conversation.setAvatar(msgInfo.getAvatar());
            }
        }
        return update(conversation, msgInfo, msgDirect);
    }

    /**
     * Takes the message (its content, time and status) as the conversation's last one, unless it is an older received
     * one. A sent one always does: its answer carries the server's time, which may be before the phone's.
     */
    public Conversation update(Conversation conversation, MessageInfo msgInfo, MessageInfo.MsgDirect msgDirect) {
        // Example: with modifyTime 1000, a received message at 900 returns the row unchanged,
        // while one at 1000 or later replaces the last message. A sent message at 900 is always
        // taken, so modifyTime can move back to 900.
        if (msgDirect == MessageInfo.MsgDirect.RECEIVE && msgInfo.getTimestamp() < conversation.getModifyTime()) {
            return conversation;
        }
        JSONObject msg = new JSONObject();
        try {
            msg.put("nick", msgInfo.getSenderNick());
            // Stored as text, the same form the ConversationInfo path stores, so
            // ConversationInfo.Msg reads one kind of value.
            msg.put("timestamp", String.valueOf(msgInfo.getTimestamp()));
            msg.put("body", msgInfo.getBody() == null ? null : msgInfo.getBody().encode());
            msg.put("status", msgInfo.getStatus().getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON is replaced, not merged, so a key absent from this message is gone from
        // the row.
        conversation.setMsg(msg.toString());
        conversation.setModifyTime(msgInfo.getTimestamp());
        return conversation;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSid() {
        return this.sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIsTop() {
        return this.isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(sid);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeInt(isTop);
        dest.writeInt(type);
        dest.writeString(msg);
        dest.writeLong(modifyTime);
    }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel source) {
            return new Conversation(source);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
