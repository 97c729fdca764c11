/*
 * Wraps another drawable, forwards bounds, state, alpha and colour filter to it, and paints a red
 * dot over it while setShowRedPoint(true) is in effect. It registers itself as the wrapped
 * drawable's callback, so the invalidations and scheduled animation steps of the inner drawable
 * pass through to whatever view hosts this one.
 */
package com.melsania.mofun.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.melsania.mofun.R;

/**
 * Draws a wrapped drawable and, while shown, a small red dot at its top-right corner.
 */
public class RedPointDrawable extends Drawable implements Drawable.Callback {

    private final Drawable mWrapped;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private boolean mShowRedPoint;

    private RedPointDrawable(Context context, Drawable wrapped) {
        mWrapped = wrapped;
        // Without this, redraw and animation requests from the wrapped drawable would never reach
        // the hosting view.
        mWrapped.setCallback(this);
        mPaint.setColor(context.getResources().getColor(R.color.utils_red_point));
        mRadius = context.getResources().getDimension(R.dimen.utils_red_point_radius);
        // Adopts the wrapped drawable's current bounds. When bounds change, setBounds calls
        // onBoundsChange, which hands them back down.
        setBounds(wrapped.getBounds());
    }

    public static RedPointDrawable wrap(Context context, Drawable drawable) {
        return new RedPointDrawable(context, drawable);
    }

    public void setShowRedPoint(boolean show) {
        if (mShowRedPoint != show) {
            mShowRedPoint = show;
            // Redraws only when the value actually changes.
            invalidateSelf();
        }
    }

    public boolean isShowRedPoint() {
        return mShowRedPoint;
    }

    @Override
    public void draw(Canvas canvas) {
        mWrapped.draw(canvas);
        if (mShowRedPoint) {
            Rect b = getBounds();
            // The circle touches the top and right edges. With bounds 0,0,100,100 and a radius of
            // 6, the centre is at (94, 6).
            canvas.drawCircle(b.right - mRadius, b.top + mRadius, mRadius, mPaint);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        mWrapped.setBounds(bounds);
    }

    @Override
    public boolean isStateful() {
        return mWrapped.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = mWrapped.setState(state);
        if (changed) {
            invalidateSelf();
        }
        return changed;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWrapped.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mWrapped.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mWrapped.setAlpha(alpha);
        // Alpha is applied to the dot as well, so both fade together.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mWrapped.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The dot's anti-aliased edges need transparency whatever the wrapped drawable reports.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
