package com.melsania.mofun.entity.im;

/**
 * Kinds of notification message. The value is sent as msgType and comes back in
 * CommonMsgInfo.msgType; the name is the "tab" parameter of the message page link.
 */
public enum MsgPageType {

    COMMENT(1, "comment"),

    LIKE(2, "like"),

    FOLLOW(3, "follow"),

    ACTIVITY(4, "activity"),

    ASSISTANT(5, "assistant");

    private int value;
    private String name;

    MsgPageType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
