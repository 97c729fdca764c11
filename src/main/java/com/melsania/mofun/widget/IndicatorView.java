package com.melsania.mofun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.melsania.mofun.R;

/**
 * A row of page dots under a pager; the dot of the current page is highlighted.
 */
public class IndicatorView extends LinearLayout {

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Shows count dots, the first one selected. */
    public void initIndicator(int count) {
        removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.utils_indicator_dot_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.utils_indicator_dot_margin);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            dot.setBackgroundResource(R.drawable.utils_indicator_dot);
            dot.setSelected(i == 0);
            addView(dot, lp);
        }
    }

    /** Moves the highlight from the dot at startPosition to the dot at nextPosition. */
    public void playByStartPointToNext(int startPosition, int nextPosition) {
        View start = getChildAt(startPosition);
        View next = getChildAt(nextPosition);
        if (start != null) {
            start.setSelected(false);
        }
        if (next != null) {
            next.setSelected(true);
            next.setScaleX(0.6f);
            next.setScaleY(0.6f);
            next.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }
}
