/*
 * Builds the acknowledgement of one received message by copying the three fields that identify it.
 * There are no getters, so only a field-reading serializer such as Gson sees the values.
 */
package com.melsania.sdk.im.model;

/**
 * The ack of one received message (SYNCRESP).
 */
public class ReceiveMsgResponse {
    private String sessionId;
    private String uuid;
    private String seqId;

    /**
     * receiveMsg must not be null; its getters are called straight away.
     */
    public static ReceiveMsgResponse obtain(ReceiveMsg receiveMsg) {
        ReceiveMsgResponse response = new ReceiveMsgResponse();
        response.sessionId = receiveMsg.getSessionId();
        response.uuid = receiveMsg.getUuid();
        response.seqId = receiveMsg.getSeqId();
        return response;
    }
}
