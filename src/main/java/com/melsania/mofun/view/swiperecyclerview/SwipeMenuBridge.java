package com.melsania.mofun.view.swiperecyclerview;

/**
 * Which menu item was tapped: getDirection() is SwipeRecyclerView.LEFT_DIRECTION or
 * RIGHT_DIRECTION, getPosition() the item's index in that menu.
 */
public class SwipeMenuBridge {

    private final SwipeRecyclerView view;
    private final int direction;
    private final int position;

    SwipeMenuBridge(SwipeRecyclerView view, int direction, int position) {
        this.view = view;
        this.direction = direction;
        this.position = position;
    }

    public int getDirection() {
        return direction;
    }

    public int getPosition() {
        return position;
    }

    public void closeMenu() {
        view.closeMenu();
    }
}
