/*
 * Holds one chat message and builds it from three sources: explicit field values, a ReceiveMsg, or
 * a db-model Message. For the last two sources, the raw body string is parsed into a concrete
 * MsgContent subclass. The subclass is picked by the text or custom type and, for custom bodies,
 * by an integer "type" key inside the JSON. Integer codes from those sources are mapped onto the
 * nested enums, and any code that matches no constant falls to a fixed default. Instances cross
 * component boundaries as a Parcelable, and two instances count as equal when their uuid strings
 * match.
 */
package com.melsania.sdk.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melsania.sdk.im.db.model.Contact;
import com.melsania.sdk.im.db.model.Message;
import com.melsania.sdk.im.util.GsonUtil;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息本地实体
 */
public class MessageInfo implements Parcelable {

    /**
     * Only the obtain overloads that take a Message fill this, from Message.getId(); the
     * explicit-field and ReceiveMsg overloads leave it at 0.
     */
    private long msgId;/* 消息id */
    private String sessionId;/* 会话id */
    private SessionType sessionType;/* 会话类型 */
    private long senderId; /* 发送者id */
    private String senderNick;/* 发送者昵称 */
    private long receiverId;/* 接收者id */
    private String receiverNick;/* 接收者昵称 */
    private String uuid;/* 消息唯一标识 */
    private MsgType type;/* 消息类型 */
    private MsgContent body;/* 消息内容 */
    /**
     * Starts as "1", and the explicit-field obtain never replaces it, so messages built that way
     * carry "1". The ReceiveMsg and Message paths overwrite it with whatever their source returns.
     */
    private String seqId = "1"; /* 客户端偏移量 */
    private long timestamp;/* 消息时间戳 */
    private MsgStatus status;/* 消息状态 */
    private MsgReadState isread;/* 消息已读未读状态 */
    private MsgListenState islisten;/* 语音消息是否已听状态 */
    /**
     * The ReceiveMsg path copies the sender id into this field, while the Message paths take
     * Message.getUid(). It is kept apart from senderId, which the two-argument Message obtain
     * leaves at 0.
     */
    private long uid;
    private String uname;
    /**
     * Set only by the explicit-field obtain or by updateContact; every other path leaves it null
     * until updateContact fills it.
     */
    private String avatar;/* 头像 */

    public MessageInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes.
     */
    protected MessageInfo(Parcel in) {
        this.sessionId = in.readString();
        this.senderId = in.readLong();
        this.senderNick = in.readString();
        this.receiverId = in.readLong();
        this.receiverNick = in.readString();
        this.uuid = in.readString();
        this.seqId = in.readString();
        this.timestamp = in.readLong();
        this.msgId = in.readLong();
        this.uid = in.readLong();
        this.uname = in.readString();
        this.avatar = in.readString();
        // The enum fields travel as Java-serialized objects, so an unset enum written as null
        // comes back as null rather than a default constant.
        this.sessionType = (SessionType) in.readSerializable();
        this.type = (MsgType) in.readSerializable();
        // MsgContent's class loader lets the parcel rebuild whichever concrete body subclass was
        // written, such as TextMsg; a null body reads back as null.
        this.body = in.readParcelable(MsgContent.class.getClassLoader());
        this.status = (MsgStatus) in.readSerializable();
        this.isread = (MsgReadState) in.readSerializable();
        this.islisten = (MsgListenState) in.readSerializable();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverNick() {
        return receiverNick;
    }

    public void setReceiverNick(String receiverNick) {
        this.receiverNick = receiverNick;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public MsgType getType() {
        return type;
    }

    public void setType(MsgType type) {
        this.type = type;
    }

    public MsgContent getBody() {
        return body;
    }

    public void setBody(MsgContent body) {
        this.body = body;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public MsgStatus getStatus() {
        return status;
    }

    public void setStatus(MsgStatus status) {
        this.status = status;
    }

    public MsgReadState getIsread() {
        return isread;
    }

    public void setIsread(MsgReadState isread) {
        this.isread = isread;
    }

    public MsgListenState getIslisten() {
        return islisten;
    }

    public void setIslisten(MsgListenState islisten) {
        this.islisten = islisten;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public enum MsgDirect {

        SEND(0, "sned"),/* 发送 */
        RECEIVE(1, "receive");/* 收取 */
        private int value = 1;
        private String name = "";

        MsgDirect(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 消息状态
     */
    public enum MsgStatus {

        /**
         * These codes are what the Message-based obtain overloads compare against
         * Message.getStatus(). Code 2 maps to FAIL and code 0 to SENDING, and any other code,
         * including an unknown 5, becomes SUCCESS.
         */
        SENDING(0, "sending"),
        SUCCESS(1, "success"),
        FAIL(2, "fail");
        private int value = 1;
        private String name = "";

        MsgStatus(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 消息已读未读状态
     */
    public enum MsgReadState {

        /**
         * In the Message-based overloads only code 1 maps to READ; every other stored code is read
         * as UNREAD.
         */
        UNREAD(0, "unread"),/* 未读 */
        READ(1, "read");/* 已读 */
        private int value = 1;
        private String name = "";

        MsgReadState(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 语音消息是否已听状态
     */
    public enum MsgListenState {

        /**
         * In the Message-based overloads only code 1 maps to LISTEN; every other stored code is
         * read as UNLISTEN.
         */
        UNLISTEN(0, "unlisten"),/* 未听 */
        LISTEN(1, "listen");/* 已听 */
        private int value = 1;
        private String name = "";

        MsgListenState(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Copies each argument as given, with no mapping or defaults. msgId stays 0 and seqId stays
     * "1" because neither is a parameter.
     */
    public static MessageInfo obtain(
            SessionType sessionType,
            String sessionId,
            long senderId,
            String senderNick,
            String avatar,
            long receivedId,
            String receivedNick,
            String uuid,
            MsgType msgType,
            MsgContent body,
            long timestamp,
            MsgStatus status,
            MsgReadState readState,
            MsgListenState listenState,
            long uid,
            String uname) {

        MessageInfo msg = new MessageInfo();
        msg.setSessionId(sessionId);
        msg.setSessionType(sessionType);
        msg.setSenderId(senderId);
        msg.setSenderNick(senderNick);
        msg.setAvatar(avatar);
        msg.setReceiverId(receivedId);
        msg.setReceiverNick(receivedNick);
        msg.setUuid(uuid);
        msg.setType(msgType);
        msg.setBody(body);
        msg.setTimestamp(timestamp);
        msg.setStatus(status);
        msg.setIsread(readState);
        msg.setIslisten(listenState);
        msg.setUid(uid);
        msg.setUname(uname);

        return msg;
    }

    /**
     * Converts a ReceiveMsg into a local message: it maps the integer codes to enums, parses the
     * body by type, and marks the result as a delivered, unread, unheard message.
     */
    public static MessageInfo obtain(ReceiveMsg rMsg) {

        MessageInfo msg = new MessageInfo();
        msg.setSessionId(rMsg.getSessionId());
        // Only the GROUP code yields GROUP; any other code, for example an unknown 7, becomes
        // PRIVATE.
        msg.setSessionType(rMsg.getSessionType() == SessionType.GROUP.getValue() ? SessionType.GROUP : SessionType.PRIVATE);
        msg.setSenderId(rMsg.getSenderId());
        msg.setSenderNick(rMsg.getSenderNick());
        msg.setReceiverId(rMsg.getReceiverId());
        msg.setReceiverNick(rMsg.getReceiverNick());
        msg.setUuid(rMsg.getUuid());
        // The type is chosen from the code before the body is parsed, so a message can be CUSTOM
        // and still end up with a null body. Any code that is not CUSTOM's, including an unknown
        // one, becomes TEXT.
        msg.setType(rMsg.getType() == MsgType.CUSTOM.getValue() ? MsgType.CUSTOM : MsgType.TEXT);
        MsgContent msgContent = null;
        // A null body skips parsing and leaves the body null. A type code that is neither TEXT's
        // nor CUSTOM's also leaves the body null, even though the type was set to TEXT above.
        if (rMsg.getBody() != null){
            if (rMsg.getType() == MsgType.TEXT.getValue()){
                msgContent = (MsgContent) GsonUtil.fromJsonString(rMsg.getBody(), TextMsg.class);
            } else if (rMsg.getType() == MsgType.CUSTOM.getValue()){
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(rMsg.getBody());
                    // The custom JSON's integer "type" picks the subclass, and the whole body
                    // string is then parsed as that class. If "type" is missing or matches none of
                    // the three values, the body stays null.
                    if (jsonObject.has("type")){
                        int customType = jsonObject.getInt("type");
                        if (customType == CustomMsgType.PERSONAL_DETAILS.getValue()){
                            msgContent = (MsgContent) GsonUtil.fromJsonString(rMsg.getBody(), PersonalDetailsMsg.class);
                        } else if (customType == CustomMsgType.GOAL_DETAILS.getValue()){
                            msgContent = (MsgContent) GsonUtil.fromJsonString(rMsg.getBody(), GoalDetailsMsg.class);
                        } else if (customType == CustomMsgType.DIARY_DETAILS.getValue()){
                            msgContent = (MsgContent) GsonUtil.fromJsonString(rMsg.getBody(), DiaryDetailsMsg.class);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or whose "type" cannot be read as an int, is
                    // only logged; the message is still returned with a null body.
                    e.printStackTrace();
                }
            }
        }
        msg.setBody(msgContent);
        msg.setSeqId(rMsg.getSeqId());
        msg.setTimestamp(Long.valueOf(rMsg.getTimestamp()));
        // Incoming messages always start as SUCCESS, UNREAD and UNLISTEN; ReceiveMsg carries no
        // state for these fields.
        msg.setStatus(MsgStatus.SUCCESS);
        msg.setIsread(MsgReadState.UNREAD);
        msg.setIslisten(MsgListenState.UNLISTEN);
        // The generic uid and uname take the sender's identity, so they match senderId and
        // senderNick for received messages.
        msg.setUid(rMsg.getSenderId());
        msg.setUname(rMsg.getSenderNick());

        return msg;
    }

    /**
     * Rebuilds a message from a stored Message row with the caller-supplied participants. The
     * message type is derived from the parsed body rather than from a stored type code.
     */
    public static MessageInfo obtain(
            Message message,
            SessionType sessionType,
            long senderId,
            String senderNick,
            long receivedId,
            String receivedNick) {

        MessageInfo msg = new MessageInfo();
        msg.setSessionId(message.getSid());
        msg.setSessionType(sessionType);
        msg.setSenderId(senderId);
        msg.setSenderNick(senderNick);
        msg.setReceiverId(receivedId);
        msg.setReceiverNick(receivedNick);
        msg.setUuid(message.getUuid());

        MsgContent msgContent = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message.getBody());
            // Any body without a "type" key is treated as text. A "type" that is present but
            // matches none of the three custom values leaves the body null. optInt yields 0
            // instead of throwing when the value is not numeric.
            if (jsonObject.has("type")) {
                int customType = jsonObject.optInt("type");
                if (customType == CustomMsgType.DIARY_DETAILS.getValue()){
                    msgContent = (MsgContent) GsonUtil.fromJsonString(message.getBody(), DiaryDetailsMsg.class);
                } else if (customType == CustomMsgType.GOAL_DETAILS.getValue()){
                    msgContent = (MsgContent) GsonUtil.fromJsonString(message.getBody(), GoalDetailsMsg.class);
                } else if (customType == CustomMsgType.PERSONAL_DETAILS.getValue()){
                    msgContent = (MsgContent) GsonUtil.fromJsonString(message.getBody(), PersonalDetailsMsg.class);
                }
            } else {
                msgContent = (MsgContent) GsonUtil.fromJsonString(message.getBody(), TextMsg.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        msg.setBody(msgContent);
        // CUSTOM applies only when one of the three custom subclasses was parsed; a TextMsg or a
        // null body gives TEXT.
        msg.setType(msgContent != null && (msgContent instanceof PersonalDetailsMsg ||
                msgContent instanceof GoalDetailsMsg ||
                msgContent instanceof DiaryDetailsMsg) ? MsgType.CUSTOM : MsgType.TEXT);
        msg.setSeqId(message.getSeqId());
        // Timestamp and local row id come straight from the row; the id becomes msgId, which the
        // ReceiveMsg path never sets.
        msg.setTimestamp(message.getTime());
        msg.setMsgId(message.getId());
        msg.setStatus(message.getStatus() == MsgStatus.FAIL.getValue() ?
                MsgStatus.FAIL : (message.getStatus() == MsgStatus.SENDING.getValue() ? MsgStatus.SENDING : MsgStatus.SUCCESS));
        msg.setIsread(message.getIsRead() == MsgReadState.READ.getValue() ? MsgReadState.READ : MsgReadState.UNREAD);
        msg.setIslisten(message.getIsListen() == MsgListenState.LISTEN.getValue() ? MsgListenState.LISTEN : MsgListenState.UNLISTEN);
        msg.setUid(message.getUid());
        msg.setUname(message.getUname());

        return msg;
    }

    /**
     * Performs the same body parsing and code mapping as the overload above. Sender and receiver
     * ids stay 0 and nicknames stay null; updateContact can fill the nicknames afterwards.
     */
    public static MessageInfo obtain(
            Message message,
            SessionType sessionType) {

        MessageInfo msg = new MessageInfo();
        msg.setSessionId(message.getSid());
        msg.setSessionType(sessionType);
        msg.setUuid(message.getUuid());

        MsgContent msgContent = null;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(message.getBody());
            // This branching must stay identical to the six-argument overload, or the same row
            // would decode differently depending on which overload loaded it.
            if (jsonObject.has("type")) {
                int customType = jsonObject.optInt("type");
                if (customType == CustomMsgType.DIARY_DETAILS.getValue()){
                    msgContent = (MsgContent) GsonUtil.fromJsonString(message.getBody(), DiaryDetailsMsg.class);
                } else if (customType == CustomMsgType.GOAL_DETAILS.getValue()){
                    msgContent = (MsgContent) GsonUtil.fromJsonString(message.getBody(), GoalDetailsMsg.class);
                } else if (customType == CustomMsgType.PERSONAL_DETAILS.getValue()){
                    msgContent = (MsgContent) GsonUtil.fromJsonString(message.getBody(), PersonalDetailsMsg.class);
                }
            } else {
                msgContent = (MsgContent) GsonUtil.fromJsonString(message.getBody(), TextMsg.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        msg.setBody(msgContent);
        // The type is derived from the body class: any of the three custom subclasses gives
        // CUSTOM; TextMsg or null gives TEXT.
        msg.setType(msgContent != null && (msgContent instanceof PersonalDetailsMsg ||
                msgContent instanceof GoalDetailsMsg ||
                msgContent instanceof DiaryDetailsMsg) ? MsgType.CUSTOM : MsgType.TEXT);
        msg.setSeqId(message.getSeqId());
        msg.setTimestamp(message.getTime());
        msg.setMsgId(message.getId());
        // Status mapping example: a stored 2 gives FAIL, 0 gives SENDING, and 1 or any unknown
        // code gives SUCCESS.
        msg.setStatus(message.getStatus() == MsgStatus.FAIL.getValue() ?
                MsgStatus.FAIL : (message.getStatus() == MsgStatus.SENDING.getValue() ? MsgStatus.SENDING : MsgStatus.SUCCESS));
        msg.setIsread(message.getIsRead() == MsgReadState.READ.getValue() ? MsgReadState.READ : MsgReadState.UNREAD);
        msg.setIslisten(message.getIsListen() == MsgListenState.LISTEN.getValue() ? MsgListenState.LISTEN : MsgListenState.UNLISTEN);
        msg.setUid(message.getUid());
        msg.setUname(message.getUname());

        return msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as MessageInfo(Parcel) reads the fields
        dest.writeString(this.sessionId);
        dest.writeLong(this.senderId);
        dest.writeString(this.senderNick);
        dest.writeLong(this.receiverId);
        dest.writeString(this.receiverNick);
        dest.writeString(this.uuid);
        dest.writeString(this.seqId);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.msgId);
        dest.writeLong(this.uid);
        dest.writeString(this.uname);
        dest.writeString(this.avatar);
        dest.writeSerializable(this.sessionType);
        dest.writeSerializable(this.type);
        // writeParcelable records the concrete class of the body so the reader can recreate that
        // subclass; the flags are passed through unchanged.
        dest.writeParcelable(this.body, flags);
        dest.writeSerializable(this.status);
        dest.writeSerializable(this.isread);
        dest.writeSerializable(this.islisten);
    }

    /**
     * Android uses this to rebuild MessageInfo objects and arrays from a Parcel; it delegates to
     * the protected Parcel constructor.
     */
    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel source) {
            return new MessageInfo(source);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };

    /**
     * Fills only blank display fields from a contact and never overwrites values already present;
     * a null contact changes nothing.
     */
    public void updateContact(boolean isSender, Contact contact){

        if (contact != null) {

                // The avatar is filled whichever side isSender names, so a message with a blank
                // avatar takes the avatar of the contact passed in.
                if (TextUtils.isEmpty(getAvatar())) {

                    setAvatar(contact.getAvatar());
                }

            // isSender picks which nickname is checked and filled. With isSender false and an
            // empty receiverNick, the contact's nick goes into receiverNick and senderNick is left
            // alone.
            if (TextUtils.isEmpty(isSender ? getSenderNick() : getReceiverNick())) {

                if (isSender) {

                    setSenderNick(contact.getNick());
                } else {

                    setReceiverNick(contact.getNick());
                }
            }
        }
    }

    @Override
    public String toString() {
        return "MessageInfo{" +
                "sessionId='" + sessionId + '\'' +
                ", sessionType=" + sessionType +
                ", senderId=" + senderId +
                ", senderNick='" + senderNick + '\'' +
                ", receiverId=" + receiverId +
                ", receiverNick='" + receiverNick + '\'' +
                ", uuid='" + uuid + '\'' +
                ", type=" + type +
                ", body=" + body +
                ", seqId='" + seqId + '\'' +
                ", timestamp=" + timestamp +
                ", msgId=" + msgId +
                ", status=" + status +
                ", isread=" + isread +
                ", islisten=" + islisten +
                ", uid=" + uid +
                ", uname='" + uname + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        MessageInfo that = (MessageInfo) o;
        // Identity rests on uuid alone, so two copies of the same message with different status or
        // read state compare equal.
        return uuid.equals(that.uuid);
    }

    @Override
    public int hashCode() {
        // Hashes only uuid, matching equals, so hash-based collections keep at most one instance
        // per uuid.
        return Objects.hash(uuid);
    }
}
