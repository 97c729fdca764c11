/*
 * Enumerates goal types with their server codes, read with getValue for comparison with
 * ObjectiveBean.type.
 */
package com.melsania.mofun.entity.goal;

/**
 * 目标类型 (ObjectiveBean.type, DiaryInfo.objectiveType): 10 single, 20 group.
 */
public enum GoalType {

    SINGLES(10),

    MULTIPLE(20);

    private int value;

    GoalType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
