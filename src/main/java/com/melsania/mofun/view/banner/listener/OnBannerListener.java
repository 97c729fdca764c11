package com.melsania.mofun.view.banner.listener;

/**
 * A tap on the banner page showing the item at position in the banner's list.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
