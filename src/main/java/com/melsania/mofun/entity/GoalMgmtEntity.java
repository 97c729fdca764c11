/*
 * Holds one page of goal list rows plus whether another page follows. Each GoalMap pairs a goal
 * with the current user's part in it, using the same bean types as ObjectiveInfo.
 */
package com.melsania.mofun.entity;

import com.melsania.mofun.entity.goal.ObjectiveInfo;

import java.util.List;

/**
 * One page of the user's goals (objective.objectiveService.myObjectives / pastObjectives). Each
 * row carries the same objective and user-objective beans as the goal detail.
 */
public class GoalMgmtEntity {

    private List<GoalMap> rows;
    /**
     * false marks the last page.
     */
    private boolean hasNextPage;

    public List<GoalMap> getRows() {
        return rows;
    }

    public void setRows(List<GoalMap> rows) {
        this.rows = rows;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * One list row: the goal and the user's part in it, without the creator that ObjectiveInfo
     * also carries.
     */
    public static class GoalMap {
        private ObjectiveInfo.ObjectiveBean objective;
        private ObjectiveInfo.UserObjectiveBean userObjective;

        public ObjectiveInfo.ObjectiveBean getObjective() {
            return objective;
        }

        public void setObjective(ObjectiveInfo.ObjectiveBean objective) {
            this.objective = objective;
        }

        public ObjectiveInfo.UserObjectiveBean getUserObjective() {
            return userObjective;
        }

        public void setUserObjective(ObjectiveInfo.UserObjectiveBean userObjective) {
            this.userObjective = userObjective;
        }
    }
}
