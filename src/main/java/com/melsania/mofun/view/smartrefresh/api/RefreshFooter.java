package com.melsania.mofun.view.smartrefresh.api;

/**
 * The part shown below the content while it is pulled up and loading more.
 */
public interface RefreshFooter extends RefreshInternal {
    /** Shows (true) or clears (false) the "no more data" look; returns whether the footer has one. */
    boolean setNoMoreData(boolean noMoreData);
}
