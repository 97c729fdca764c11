package com.melsania.sdk.im.model;

/**
 * 卡片类型: the int "type" in a card's JSON, which tells a card from text.
 */
public enum CustomMsgType {
    PERSONAL_DETAILS(1), GOAL_DETAILS(2), DIARY_DETAILS(3);

    private final int value;

    CustomMsgType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
