/*
 * Wraps a list of RecommendObjectiveDTO in a result field with a plain getter and setter; the list
 * stays null until it is set.
 */
package com.melsania.mofun.entity;

import com.melsania.mofun.entity.home.RecommendObjectiveDTO;

import java.util.List;

public class GoalMgmtRecommendResult {
    private List<RecommendObjectiveDTO> result;

    public List<RecommendObjectiveDTO> getResult() {
        return result;
    }

    public void setResult(List<RecommendObjectiveDTO> result) {
        this.result = result;
    }


}
