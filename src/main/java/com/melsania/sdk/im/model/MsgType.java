package com.melsania.sdk.im.model;

/**
 * 消息类型: plain text, or a card (CustomMsgType).
 */
public enum MsgType {
    TEXT(0), CUSTOM(1);

    private final int value;

    MsgType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
