package com.melsania.mofun.view.swiperecyclerview;

/**
 * Fills the menus of the row at an adapter position when the user starts to swipe it.
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
