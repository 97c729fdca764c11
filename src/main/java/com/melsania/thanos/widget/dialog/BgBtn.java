/*
 * Builds a button background that uses the press colour while pressed and the given colour
 * otherwise. Both states are clipped to the same per-corner rounded rectangle.
 */
package com.melsania.thanos.widget.dialog;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;

public class BgBtn extends StateListDrawable {

    public BgBtn(  int leftTopRoundRadius, int rightTopRoundRadius, int rightBottomRoundRadius, int leftBottomRoundRadius,int bgColor) {

        BgRoundRectShape pressRect = new BgRoundRectShape(leftTopRoundRadius, rightTopRoundRadius, rightBottomRoundRadius, leftBottomRoundRadius);
        ShapeDrawable pressDraw = new ShapeDrawable(pressRect.getRoundRectShape());
        pressDraw.getPaint().setColor(ColorRes.buttonPress);
        BgRoundRectShape normalRect = new BgRoundRectShape(leftTopRoundRadius, rightTopRoundRadius, rightBottomRoundRadius, leftBottomRoundRadius);
        ShapeDrawable normalDraw = new ShapeDrawable(normalRect.getRoundRectShape());
        normalDraw.getPaint().setColor(bgColor);

        // StateListDrawable uses the first matching entry. The negated state_pressed entry matches
        // whenever the view is not pressed.
        this.addState(new int[]{android.R.attr.state_pressed}, pressDraw);
        this.addState(new int[]{-android.R.attr.state_pressed}, normalDraw);
    }
}
