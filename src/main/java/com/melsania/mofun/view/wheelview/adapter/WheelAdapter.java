/*
 * Gives wheel items by index, their total count, and an item's index.
 */
package com.melsania.mofun.view.wheelview.adapter;

public interface WheelAdapter<T> {
    /**
     * 获取Item内容
     */
    T getItem(int index);

    /**
     * 获取Item总数
     */
    int getItemsCount();

    /**
     * 获取Item索引
     */
    int indexOf(T o);
}
