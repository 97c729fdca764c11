package com.melsania.mofun.entity.goal;

/**
 * Diary list filter of a goal. ALL pages by cursor; HOT and PLATGRESS are sent to
 * ugc.diary.getListForObjectiveSearch as its type.
 */
public enum DiaryFilterType {

    ALL(1),

    HOT(2),

    PLATGRESS(3);

    private int value;

    DiaryFilterType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
