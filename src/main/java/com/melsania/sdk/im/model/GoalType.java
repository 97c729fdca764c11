package com.melsania.sdk.im.model;

/**
 * 目标类型 of a goal card: 10 single, 20 group (the goal's own type values).
 */
public enum GoalType {
    SINGLES(10), MULTIPLE(20);

    private final int value;

    GoalType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
