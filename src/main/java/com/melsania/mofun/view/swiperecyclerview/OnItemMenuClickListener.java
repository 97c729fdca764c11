package com.melsania.mofun.view.swiperecyclerview;

/**
 * A tap on a swipe-menu item of the row at adapterPosition.
 */
public interface OnItemMenuClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
