package com.melsania.sdk.im.model;

/**
 * The server's answer to a sent message: the seqId and time it gave the message.
 */
public class SendMsgResponse {
    private String uuid;
    private long seqId;
    private long timestamp;

    public String getUuid() {
        return uuid;
    }

    public long getSeqId() {
        return seqId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
