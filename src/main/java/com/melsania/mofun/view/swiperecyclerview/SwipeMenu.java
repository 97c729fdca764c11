package com.melsania.mofun.view.swiperecyclerview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one side's menu, in the order they stand from left to right.
 */
public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    int width() {
        int width = 0;
        for (SwipeMenuItem item : items) {
            width += item.width;
        }
        return width;
    }
}
