package com.melsania.sdk.im.model;

/**
 * The "type" of a CommonMsgModel on the channel: a sent message (and the server's answer to it), a
 * received message's ack (SYNCRESP) and the server's answer to that ack (SYNCRESPACK).
 */
public enum AccsMsgType {
    MSGSEND("MSGSEND"), SYNCRESP("SYNCRESP"), SYNCRESPACK("SYNCRESPACK");

    private final String name;

    AccsMsgType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
