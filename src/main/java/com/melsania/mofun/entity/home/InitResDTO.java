package com.melsania.mofun.entity.home;

import java.io.Serializable;

public class InitResDTO implements Serializable {
    public String headImg;//用户头像
    public String nick;//用户昵称
    public int existUserObjective;//用户是否有目标(0-没有,1-有)
    public int existNewMsg;//是否存在未读消息(0-否,1-是)
    public long userId;//用户ID
    public String moreChallengeMoney;//更多玩法 挑战者 奖励
    public String lessChallengeMoney;//更多玩法 挑战者 参与就送
    /**
     * Kept as one String, so it must be parsed before it can be used as an array.
     */
    public String activityPages;//首页banner配置 数组字符串
}
