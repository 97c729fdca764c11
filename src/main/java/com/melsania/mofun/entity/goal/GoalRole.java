package com.melsania.mofun.entity.goal;

/**
 * The current user's role in a goal (UserObjectiveBean.role). 10/20/40 are the codes the goal
 * list compares with (30 there is a judge, which this enum does not name). GUEST, a user with no
 * part in the goal, has no code in the app; 50 is chosen here.
 */
public enum GoalRole {

    CREATOR(10),

    PLAYER(20),

    SPECTATORE(40),

    GUEST(50);

    private int value;

    GoalRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
