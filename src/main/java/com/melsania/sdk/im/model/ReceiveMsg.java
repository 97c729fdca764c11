/*
 * Holds an incoming message and offers only getters. With no setters or constructor, its fields
 * can be filled only by reflection, as Gson's fromJson does, so the field names have to match the
 * keys of the delivered JSON. ReceiveMsgResponse.obtain copies this message's identifying fields
 * into the acknowledgement.
 */
package com.melsania.sdk.im.model;

/**
 * A message as the server delivers it; body is the content's JSON, seqId the server's order.
 */
public class ReceiveMsg {
    private String sessionId;
    private int sessionType;
    private long senderId;
    private String senderNick;
    private long receiverId;
    private String receiverNick;
    private String uuid;
    private int type;
    /**
     * Still JSON text. Decoding it into a card or text is left to the reader of getBody.
     */
    private String body;
    /**
     * Kept as a string and copied unchanged into the acknowledgement.
     */
    private String seqId;
    private long timestamp;

    public String getSessionId() {
        return sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public String getReceiverNick() {
        return receiverNick;
    }

    public String getUuid() {
        return uuid;
    }

    public int getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public String getSeqId() {
        return seqId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
