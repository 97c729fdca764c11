/*
 * Holds one recommended goal card and defines equality as matching image URL, id, name, slogan and
 * type, with null strings equal to each other via TextUtils.equals.
 */
package com.melsania.mofun.entity.home;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * 推荐的目标数据
 */
public class RecommendObjectiveDTO implements Serializable {
    public String mainPicUrl;//主图地址
    public long eventId;//目标id
    public String eventName;//目标名称
    public String extension;//这次活动的广告语
    public int type;//0：单轮挑战；1：多轮挑战

    @Override
    public boolean equals(@Nullable Object obj) {

        // Null returns false before the type test.
        if (null == obj) return false;

        if (this == obj) return true;

        if (obj instanceof RecommendObjectiveDTO) {
            RecommendObjectiveDTO queryRecommendObjectivesResDTO = (RecommendObjectiveDTO) obj;
            // All five fields must match; two cards with the same eventId but different extension
            // text are unequal.
            if (TextUtils.equals(queryRecommendObjectivesResDTO.mainPicUrl, mainPicUrl)
                    && queryRecommendObjectivesResDTO.eventId == eventId
                    && TextUtils.equals(queryRecommendObjectivesResDTO.eventName, eventName)
                    && TextUtils.equals(queryRecommendObjectivesResDTO.extension, extension)
                    && queryRecommendObjectivesResDTO.type == type) {
                return true;
            }
        }

        return false;
    }
}
