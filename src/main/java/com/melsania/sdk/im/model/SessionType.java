package com.melsania.sdk.im.model;

/**
 * 会话类型: a chat between two users, or a group.
 */
public enum SessionType {
    PRIVATE(0), GROUP(1);

    private final int value;

    SessionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
