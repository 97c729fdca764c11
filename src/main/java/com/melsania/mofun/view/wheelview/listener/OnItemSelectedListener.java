package com.melsania.mofun.view.wheelview.listener;

/**
 * Callback that receives the index of the selected item.
 */
public interface OnItemSelectedListener {
    /**
     * Item选中
     *
     * @param index 选中的Item的索引
     */
    void onItemSelected(int index);
}
