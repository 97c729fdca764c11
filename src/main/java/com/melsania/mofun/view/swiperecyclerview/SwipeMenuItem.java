/*
 * Holds one menu button's settings in package-private fields, which SwipeRecyclerView reads for
 * hit-testing and drawing; each setter returns this so calls can be chained.
 */
package com.melsania.mofun.view.swiperecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * One menu button: its text, width, height (-1 = the row's), background drawable and the margins
 * that inset the background within the button's cell.
 */
public class SwipeMenuItem {

    String text;
    int textColor = Color.WHITE;
    float textSize;
    /**
     * Width in pixels; a menu whose items all have width 0 is treated as empty and its row is
     * never dragged.
     */
    int width;
    /**
     * Any negative height makes the cell span the row; a set height is measured down from the
     * row's top.
     */
    int height = -1;
    /**
     * Drawable resource id; 0 means no background is drawn.
     */
    int background;
    /**
     * Order is left, top, right, bottom, in pixels; each is taken off that side of the cell.
     */
    final int[] margins = new int[4];

    public SwipeMenuItem(Context context) {
        // Default text size is 16sp converted to pixels for this context's display.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public SwipeMenuItem setBackground(int drawableRes) {
        this.background = drawableRes;
        return this;
    }

    public SwipeMenuItem setMargins(int left, int top, int right, int bottom) {
        margins[0] = left;
        margins[1] = top;
        margins[2] = right;
        margins[3] = bottom;
        return this;
    }
}
