/*
 * Stores one chat message as a greenDAO row. obtain turns the in-memory MessageInfo into that row,
 * flattening the body to its encoded JSON string and each enum to its int value. Nothing shown
 * here turns a row back into a MessageInfo.
 */
package com.melsania.sdk.im.db.model;

import com.melsania.sdk.im.model.MessageInfo;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * 消息表: one message of a conversation (sid). uid/uname are the sender; body is the content's
 * JSON; seqId the server's order (local "max + 1" until the send is answered). A message comes
 * once: a second delivery of the same uuid replaces the row.
 */
@Entity
public class Message {

    @Id
    private Long id;
    @Index
    private String sid;
    /**
     * This unique index on uuid is what makes a repeated delivery collide with the row already
     * stored, instead of adding a second row.
     */
    @Index(unique = true)
    private String uuid;
    private String body;
    private String seqId;
    private long time;
    private long uid;
    private String uname;
    /**
     * status, isRead and isListen hold the getValue() ints of MessageInfo's enums, as obtain
     * stores them.
     */
    private int status;
    private int isRead;
    private int isListen;

    public Message(Long id, String sid, String uuid, String body, String seqId, long time, long uid,
            String uname, int status, int isRead, int isListen) {
        this.id = id;
        this.sid = sid;
        this.uuid = uuid;
        this.body = body;
        this.seqId = seqId;
        this.time = time;
        this.uid = uid;
        this.uname = uname;
        this.status = status;
        this.isRead = isRead;
        this.isListen = isListen;
    }

    public Message() {
    }

    public static Message obtain(MessageInfo info) {
        // A msgId of 0 or less gives a null id, so greenDAO assigns a new key on insert. A null
        // body is stored as an empty string, not as null.
        return new Message(info.getMsgId() > 0 ? info.getMsgId() : null, info.getSessionId(), info.getUuid(),
                info.getBody() == null ? "" : info.getBody().encode(), info.getSeqId(), info.getTimestamp(),
                info.getUid(), info.getUname(), info.getStatus().getValue(), info.getIsread().getValue(),
                info.getIslisten().getValue());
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

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSeqId() {
        return this.seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getUid() {
        return this.uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUname() {
        return this.uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsRead() {
        return this.isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsListen() {
        return this.isListen;
    }

    public void setIsListen(int isListen) {
        this.isListen = isListen;
    }
}
