package com.melsania.mofun.entity.home;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * 首页banner (objective.FrontBannerService.listBanners).
 */
public class BannerDTO implements Serializable {
    public String mainPicUrl;//主图地址
    public String jumpPage;//点击跳转地址

    /**
     * Equal when both fields match, so a reload with the same banners is not treated as new data.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BannerDTO)) return false;
        BannerDTO other = (BannerDTO) obj;
        return TextUtils.equals(other.mainPicUrl, mainPicUrl) && TextUtils.equals(other.jumpPage, jumpPage);
    }

    @Override
    public int hashCode() {
        return (mainPicUrl == null ? 0 : mainPicUrl.hashCode()) * 31 + (jumpPage == null ? 0 : jumpPage.hashCode());
    }
}
