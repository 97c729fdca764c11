/*
 * Carries one conversation to the screens. obtain turns a stored Conversation row into this model
 * and decodes the row's last-message JSON, through the nested Msg, into a typed MsgContent; the
 * unread count and channel are left for the caller to set. Top state and session type are
 * two-valued enums: the row's ints are mapped onto them with a fallback, and in a Parcel they
 * travel as ordinals. Msg nests inside as its own Parcelable, so the whole object, last message
 * included, can be handed between Android components.
 */
package com.melsania.sdk.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.melsania.sdk.im.db.model.Conversation;
import com.melsania.sdk.im.util.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话: one conversation as the screens show it, with its last message and unread count. channel
 * tells how the chat screen was opened (SessionChannel).
 */
public class ConversationInfo implements Parcelable {

    private long id;
    private String sid;
    private String name;
    private String avatar;
    /**
     * These defaults make a new object an unpinned, private conversation until a setter or obtain
     * says otherwise.
     */
    private TopState is_top = TopState.UNTOP;
    private SessionType type = SessionType.PRIVATE;
    private Msg msg;
    private long modifyTime;
    private int unread;
    /**
     * Meant to hold a SessionChannel value; obtain leaves it at 0, which is CONVERSATION.
     */
    private int channel;

    public ConversationInfo() {
    }

    protected ConversationInfo(Parcel in) {
        id = in.readLong();
        sid = in.readString();
        name = in.readString();
        avatar = in.readString();
        // Enum fields travel as ordinals. An ordinal outside the enum throws
        // ArrayIndexOutOfBoundsException, so reader and writer must share the same enum order.
        is_top = TopState.values()[in.readInt()];
        type = SessionType.values()[in.readInt()];
        // Msg's parcel may hold a MsgContent subclass, which readParcelable finds again by the
        // class name that writeParcelable stored.
        msg = in.readParcelable(Msg.class.getClassLoader());
        modifyTime = in.readLong();
        unread = in.readInt();
        channel = in.readInt();
    }

    /** The stored conversation with its last message; the unread count is the caller's to set. */
    public static ConversationInfo obtain(Conversation conversation) {
        ConversationInfo info = new ConversationInfo();
        // An unsaved row has a null id, which becomes 0 here.
        info.setId(conversation.getId() == null ? 0 : conversation.getId());
        info.setSid(conversation.getSid());
        info.setName(conversation.getName());
        info.setAvatar(conversation.getAvatar());
        // Any int other than TOP's value, not only UNTOP's, reads as unpinned. The same fallback
        // on the next line makes any type other than GROUP private.
        info.setIs_top(conversation.getIsTop() == TopState.TOP.getValue() ? TopState.TOP : TopState.UNTOP);
        info.setType(conversation.getType() == SessionType.GROUP.getValue() ? SessionType.GROUP : SessionType.PRIVATE);
        info.setMsg(Msg.decode(conversation.getMsg()));
        info.setModifyTime(conversation.getModifyTime());
        return info;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public TopState getIs_top() {
        return is_top;
    }

    public void setIs_top(TopState is_top) {
        this.is_top = is_top;
    }

    public SessionType getType() {
        return type;
    }

    public void setType(SessionType type) {
        this.type = type;
    }

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /** 置顶状态 */
    public enum TopState {
        UNTOP(0), TOP(1);

        private final int value;

        TopState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How the chat screen was opened: the conversation list, a private letter, or a share. */
    public enum SessionChannel {
        CONVERSATION(0), PRILETTER(1), SHARE(2);

        private final int value;

        SessionChannel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The last message: who sent it, when (ms, as text), its content and its MsgStatus value. */
    public static class Msg implements Parcelable {
        private String nick;
        private String timestamp;
        private MsgContent body;
        private int status;

        public Msg() {
        }

        protected Msg(Parcel in) {
            nick = in.readString();
            timestamp = in.readString();
            body = in.readParcelable(MsgContent.class.getClassLoader());
            status = in.readInt();
        }

        /** Reads the JSON that Conversation keeps: {nick, timestamp, body, status}. */
        static Msg decode(String json) {
            Msg msg = new Msg();
            try {
                // A null json is read as an empty object, which gives a Msg whose strings and body
                // are null and whose status is 0.
                JSONObject object = new JSONObject(json == null ? "{}" : json);
                msg.nick = object.optString("nick", null);
                msg.timestamp = object.optString("timestamp", null);
                msg.body = decodeBody(object.optString("body", null));
                // optInt falls back to 0 when status is missing or not a number.
                msg.status = object.optInt("status");
            } catch (JSONException e) {
                // Fields set before the failure stay. If body is not valid JSON, for example, nick
                // and timestamp are kept while body stays null and status stays 0.
                e.printStackTrace();
            }
            return msg;
        }

        /** A body with a "type" is the card of that CustomMsgType, one without is text. */
        static MsgContent decodeBody(String body) throws JSONException {
            // A stored JSON with no "body" key, as when the last message had no body, arrives here
            // as null.
            if (body == null) {
                return null;
            }
            JSONObject object = new JSONObject(body);
            if (!object.has("type")) {
                // Text has no "type" key; a card has one, as DiaryDetailsMsg does through its type
                // field.
                return GsonUtil.fromJsonString(body, TextMsg.class);
            }
            // A "type" that is present but not a number reads as 0 and so matches no card.
            int type = object.optInt("type");
            if (type == CustomMsgType.PERSONAL_DETAILS.getValue()) {
                return GsonUtil.fromJsonString(body, PersonalDetailsMsg.class);
            } else if (type == CustomMsgType.GOAL_DETAILS.getValue()) {
                return GsonUtil.fromJsonString(body, GoalDetailsMsg.class);
            } else if (type == CustomMsgType.DIARY_DETAILS.getValue()) {
                return GsonUtil.fromJsonString(body, DiaryDetailsMsg.class);
            }
            // A type value outside CustomMsgType, such as 4, falls through to null, and decode
            // then gives a Msg with a null body.
            return null;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public MsgContent getBody() {
            return body;
        }

        public void setBody(MsgContent body) {
            this.body = body;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nick);
            dest.writeString(timestamp);
            // body may be null or any MsgContent subclass; writeParcelable records which, and the
            // Parcel constructor reads the fields back in this same order.
            dest.writeParcelable(body, flags);
            dest.writeInt(status);
        }

        public static final Creator<Msg> CREATOR = new Creator<Msg>() {
            @Override
            public Msg createFromParcel(Parcel source) {
                return new Msg(source);
            }

            @Override
            public Msg[] newArray(int size) {
                return new Msg[size];
            }
        };

        @Override
        public String toString() {
            return "Msg{nick='" + nick + "', timestamp='" + timestamp + "', body=" + body + ", status=" + status + '}';
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(sid);
        dest.writeString(name);
        dest.writeString(avatar);
        // Written as ordinals, not getValue(). For TopState both are 0 and 1, but the Parcel
        // constructor relies on the ordinal.
        dest.writeInt(is_top.ordinal());
        dest.writeInt(type.ordinal());
        dest.writeParcelable(msg, flags);
        dest.writeLong(modifyTime);
        dest.writeInt(unread);
        dest.writeInt(channel);
    }

    public static final Creator<ConversationInfo> CREATOR = new Creator<ConversationInfo>() {
        @Override
        public ConversationInfo createFromParcel(Parcel source) {
            return new ConversationInfo(source);
        }

        @Override
        public ConversationInfo[] newArray(int size) {
            return new ConversationInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ConversationInfo{id=" + id + ", sid='" + sid + "', name='" + name + "', type=" + type
                + ", is_top=" + is_top + ", msg=" + msg + ", modifyTime=" + modifyTime + ", unread="
                + unread + ", channel=" + channel + '}';
    }
}
