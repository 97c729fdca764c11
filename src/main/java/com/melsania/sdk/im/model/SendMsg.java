package com.melsania.sdk.im.model;

/**
 * A message as the client sends it (MSGSEND); body is the content's JSON.
 */
public class SendMsg {
    private String sessionId;
    private int sessionType;
    private long senderId;
    private String senderNick;
    private String senderAvatar;
    private long receiverId;
    private String receiverNick;
    private String uuid;
    private int type;
    private String body;
    private long timestamp;

    /** A message without a session type (a conversation the app opened itself) is a private one. */
    public static SendMsg obtain(MessageInfo msgInfo) {
        SendMsg msg = new SendMsg();
        msg.sessionId = msgInfo.getSessionId();
        msg.sessionType = msgInfo.getSessionType() == SessionType.GROUP ? SessionType.GROUP.getValue() : SessionType.PRIVATE.getValue();
        msg.senderId = msgInfo.getSenderId();
        msg.senderNick = msgInfo.getSenderNick();
        msg.senderAvatar = msgInfo.getAvatar();
        msg.receiverId = msgInfo.getReceiverId();
        msg.receiverNick = msgInfo.getReceiverNick();
        msg.uuid = msgInfo.getUuid();
        msg.type = msgInfo.getType().getValue();
        msg.body = msgInfo.getBody() == null ? null : msgInfo.getBody().encode();
        msg.timestamp = msgInfo.getTimestamp();
        return msg;
    }
}
