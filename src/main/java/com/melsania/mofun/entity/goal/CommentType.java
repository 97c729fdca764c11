package com.melsania.mofun.entity.goal;

/**
 * What a comment is posted on (ugc.speak.add targetType).
 */
public enum CommentType {

    COMMENT(1),

    DIARY(2);

    private int value;

    CommentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
