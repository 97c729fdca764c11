package com.melsania.mofun.entity.goal;

/**
 * What a like is given to (ugc.like.like targetType).
 */
public enum LikeType {

    COMMENT(1),

    DIARY(2);

    private int value;

    LikeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
