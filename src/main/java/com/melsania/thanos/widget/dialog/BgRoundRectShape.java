/*
 * Converts four corner radii into the eight-value array RoundRectShape expects. There is one x and
 * y pair per corner, clockwise from top-left, with no inner cutout.
 */
package com.melsania.thanos.widget.dialog;

import android.graphics.drawable.shapes.RoundRectShape;

class BgRoundRectShape {
    private RoundRectShape mRoundRectShape;

    public BgRoundRectShape(  int left_top_radius, int right_top_radius,
                            int right_bottom_radius, int left_bottom_radius) {

        float radius[] = new float[8];
        // A zero or negative radius leaves that pair at 0, giving a square corner. For example,
        // (8, 8, 0, 0) rounds only the top corners.
        if (left_top_radius > 0) {
            radius[0] = radius[1] = left_top_radius;
        }
        if (right_top_radius > 0) {
            radius[2] = radius[3] = right_top_radius;
        }
        if (right_bottom_radius > 0) {
            radius[4] = radius[5] = right_bottom_radius;
        }
        if (left_bottom_radius > 0) {
            radius[6] = radius[7] = left_bottom_radius;
        }
        mRoundRectShape = new RoundRectShape(radius, null, null);
    }

    public RoundRectShape getRoundRectShape() {
        return mRoundRectShape;
    }

}
