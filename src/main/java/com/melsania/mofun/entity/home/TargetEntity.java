/*
 * Describes one goal or challenge with its timing, participation counts, fee and pool amount, and
 * defines equality field by field so two different objects holding identical data compare equal.
 */
package com.melsania.mofun.entity.home;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * 目标实体类
 */
public class TargetEntity implements Serializable {

    public long id;

    public long gmtCreate;

    public String name;

    public String summary;

    public String picture;

    public int type; // 目标挑战模式，单轮=0 多轮=1

    public long beginDate; //活动开始时间

    public long endDate; //活动结束时间

    public int duration; //活动时长

    public int signNumber; //累计打卡次数

    public int bettingAmount; // 参与费用

    public boolean offline;  // 是否线下挑战

    public int playerCount; //选手数

    public int spectatorCount; //围观群众数

    public boolean past; //是否过往的

    public int daysPassed; //已过去天数

    public int poolAmount;

    public int livingCount;  //直播个数

    @Override
    public boolean equals(@Nullable Object obj) {
        // Null gives false and the same reference gives true before any cast.
        if (null == obj) return false;
        if (this == obj) return true;
        // Only TargetEntity instances, subclasses included, reach the field comparison; any other
        // type falls through to false.
        if (obj instanceof TargetEntity) {
            TargetEntity targetEntity = (TargetEntity) obj;
            // All eighteen fields take part, so a change to any counter, such as spectatorCount
            // going from 5 to 6, makes an otherwise identical entity unequal; strings use
            // TextUtils.equals, so null matches null but not an empty string.
            if (TextUtils.equals(targetEntity.name, name)
                    && TextUtils.equals(targetEntity.summary, summary)
                    && TextUtils.equals(targetEntity.picture, picture)
                    && targetEntity.id == id
                    && targetEntity.gmtCreate == gmtCreate
                    &&targetEntity.type == type
                    &&targetEntity.beginDate == beginDate
                    && targetEntity.endDate == endDate
                    && targetEntity.duration == duration
                    && targetEntity.signNumber == signNumber
                    && targetEntity.bettingAmount == bettingAmount
                    && targetEntity.offline == offline
                    && targetEntity.playerCount == playerCount
                    && targetEntity.spectatorCount == spectatorCount
                    && targetEntity.past == past
                    && targetEntity.daysPassed == daysPassed
                    && targetEntity.poolAmount == poolAmount
                    && targetEntity.livingCount == livingCount) {
                return true;
            }
        }
        return false;
    }
}
