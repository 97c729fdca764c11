/*
 * Replacement span that holds a fixed box of width by height pixels in a line of text and draws a
 * Drawable there once one is set. A loader delivers the drawable through setDrawable, and the host
 * view arrives through setView. Both setters call setCallback, so the drawable is tied to the view
 * whichever of the two comes first.
 */
package com.melsania.thanos.container.weex.component.richtext.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.weex.adapter.IDrawableLoader;

public class ImgSpan extends ReplacementSpan implements IDrawableLoader.StaticTarget {

    private View mView;
    private Drawable mDrawable;
    private int width, height;

    public ImgSpan(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Reports the box to the layout. Ascent is -height and descent is 0, so the whole image sits
     * above the baseline. For a 40x20 span the line reserves 20 px above the baseline and the text
     * advances by 40 px.
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            fm.ascent = -height;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (mDrawable != null) {
            canvas.save();
            // Places the drawable's bottom edge at the line bottom minus the font descent. For
            // example, with bottom 100, bounds bottom 20 and descent 5, transY is 75, so the image
            // spans 75 to 95.
            int transY = bottom - mDrawable.getBounds().bottom;
            transY -= paint.getFontMetricsInt().descent;
            canvas.translate(x, transY);
            mDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * d must not be null, because invalidateSelf is called on it. With reset the bounds are forced
     * to the span's box; without it the drawable keeps the bounds it came with.
     */
    @Override
    public void setDrawable(Drawable d, boolean reset) {
        mDrawable = d;
        if (reset) {
            mDrawable.setBounds(0, 0, width, height);
        }
        setCallback();
        mDrawable.invalidateSelf();
    }

    public void setView(View view) {
        mView = view;
        setCallback();
    }

    /**
     * Needs both the drawable and the view, so it does nothing until the second of the two
     * arrives.
     */
    private void setCallback() {
        if (mDrawable != null && mView != null) {
            mDrawable.setCallback(mView);
        }
    }
}
