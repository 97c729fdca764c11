package com.melsania.mofun.view.smartrefresh.api;

/**
 * The part shown above the content while it is pulled down and refreshing.
 */
public interface RefreshHeader extends RefreshInternal {
}
