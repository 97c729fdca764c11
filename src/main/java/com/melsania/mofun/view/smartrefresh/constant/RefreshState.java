package com.melsania.mofun.view.smartrefresh.constant;

/**
 * States of a SmartRefreshLayout; isFooter marks those that belong to the footer (loading more).
 */
public enum RefreshState {
    None(false),
    PullDownToRefresh(false), ReleaseToRefresh(false), RefreshReleased(false), Refreshing(false), RefreshFinish(false),
    PullUpToLoad(true), ReleaseToLoad(true), Loading(true), LoadFinish(true);

    public final boolean isFooter;

    RefreshState(boolean isFooter) {
        this.isFooter = isFooter;
    }
}
