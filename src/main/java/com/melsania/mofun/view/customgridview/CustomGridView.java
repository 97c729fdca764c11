/*
 * A GridView that measures itself with an unbounded AT_MOST height, so it sizes to all its rows
 * instead of scrolling inside a limited height. It also reports touches that land outside every
 * item to an optional OnTouchBlankPositionListener. onTouchEvent finds the item under the finger,
 * sends down, up and large moves over blank space to the listener, and then still hands every
 * event to GridView's own handling.
 */
package com.melsania.mofun.view.customgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class CustomGridView extends GridView {
    /**
     * Finger position saved on a blank-area ACTION_DOWN; ACTION_MOVE measures its threshold from
     * here, and ACTION_UP resets both to 0.
     */
    private float mTouchX, mTouchY;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by 2 to fit
        // the remaining size bits; with AT_MOST, GridView measures every row.
        int expandSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >>2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a listener the blank-area check is skipped and only the default handling below
        // runs.
        if (mTouchBlankPosListener != null) {
            if (!isEnabled()) {
                // A disabled view that is clickable still consumes the touch
                // events, it just doesn't respond to them.
                return isClickable() || isLongClickable();
            }

            final int action = ev.getActionMasked();
            final float x = ev.getX();
            final float y = ev.getY();
            // pointToPosition returns INVALID_POSITION when the point hits no child item, such as
            // a gap or the empty area after the last row.
            int position = pointToPosition((int) x, (int) y);
            if (position == INVALID_POSITION) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchX = x;
                        mTouchY = y;
                        mTouchBlankPosListener.onTouchBlank(ev);
                        break;
                    case MotionEvent.ACTION_UP:
                        mTouchX = mTouchY = 0;
                        mTouchBlankPosListener.onTouchBlank(ev);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A blank-area move is reported only after it leaves a 10-pixel box around
                        // the saved point; for example, a down at (100,50) and a move to (105,62)
                        // gives dy = 12, which is more than 10, so the listener is called.
                        if (Math.abs(mTouchX - x) > 10 || Math.abs(mTouchY - y) > 10) {
                            mTouchBlankPosListener.onTouchBlank(ev);
                        }
                        break;
                }
            }
        }

        // Reached for blank and item touches alike, so item clicks and scrolling behave normally
        // even after the listener has run.
        return super.onTouchEvent(ev);
    }

    public interface OnTouchBlankPositionListener {
        /**
         * 暴露给外面，方便调用
         *
         * @param ev
         */
        void onTouchBlank(MotionEvent ev);
    }

    private OnTouchBlankPositionListener mTouchBlankPosListener;

    /**
     * Passing null turns blank-touch reporting off again.
     */
    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        this.mTouchBlankPosListener = listener;
    }

}
