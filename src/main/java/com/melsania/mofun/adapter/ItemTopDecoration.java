/*
 * Gives every RecyclerView item, including the first, a fixed top gap of space pixels and adds no
 * other offset.
 */
package com.melsania.mofun.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class  ItemTopDecoration extends RecyclerView.ItemDecoration {
    private int space;
    public ItemTopDecoration(int space) {
        this.space = space;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;

    }
}
