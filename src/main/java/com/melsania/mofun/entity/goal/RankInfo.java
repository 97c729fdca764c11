/*
 * Holds a ranking result: the current user's own entry and the list of ranked users, both
 * RankUserInfo, with plain getters and setters that store and return the same references.
 */
package com.melsania.mofun.entity.goal;

import java.util.List;

public class RankInfo {

    /**
     * currentUserInfoDTO : {"headImg":"xxx","incompleteDays":0,"participatedEventNum":7,"rank":1,"userId":1,"userName":"xxxx"}
     * rankUserInfoDTOLIst : [{"headImg":"xxx","incompleteDays":0,"participatedEventNum":2,"rank":1,"userId":2,"userName":"aaaa"},{"headImg":"xxx","incompleteDays":0,"participatedEventNum":1,"rank":2,"userId":3,"userName":"xxxx"}]
     */

    private RankUserInfo currentUserInfoDTO;
    /**
     * Ranked users in list order; stays null until set, so callers must check before iterating.
     */
    private List<RankUserInfo> rankUserInfoDTOLIst;

    public RankUserInfo getCurrentUserInfoDTO() {
        return currentUserInfoDTO;
    }

    public void setCurrentUserInfoDTO(RankUserInfo currentUserInfoDTO) {
        this.currentUserInfoDTO = currentUserInfoDTO;
    }

    public List<RankUserInfo> getRankUserInfoDTOLIst() {
        return rankUserInfoDTOLIst;
    }

    public void setRankUserInfoDTOLIst(List<RankUserInfo> rankUserInfoDTOLIst) {
        this.rankUserInfoDTOLIst = rankUserInfoDTOLIst;
    }

}
