/*
 * Places tag views left to right and starts a new row when the next one would pass the right
 * padding. Children come from a FlowTagAdapter: setAdapter registers an observer, and each data
 * change rebuilds every child through drawLayout. Each child and its tabview_img view forward
 * taps, with the item position, to the TagItemClickListener. onMeasure and onLayout walk the
 * children with the same wrapping rule, so the measured height matches where rows are placed.
 * Spacing values are in pixels.
 */
package com.melsania.mofun.view.tagview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melsania.mofun.R;

public class FlowTagLayout extends ViewGroup {
    /**
     * mLineSpacing is the vertical gap between rows and mTagSpacing the horizontal gap between
     * tags, both in pixels.
     */
    private int mLineSpacing = 5;
    private int mTagSpacing = 10;// 10px

    private FlowTagAdapter mAdapter;
    private DataChangeObserver mObserver;
    private TagItemClickListener mListener;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FlowTagLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Rebuilds every child from the adapter. With no adapter or no items, all current children are
     * removed.
     */
    private void drawLayout() {

        if (mAdapter == null || mAdapter.getCount() == 0) {
            removeAllViews();
            return;
        }
        // Each child is built from scratch with a null convertView, so every data change inflates
        // all tags again and the adapter's holder reuse never applies here.
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View childView = mAdapter.getView(i, null, null);
            // The loop index is copied into a final local so each click lambda keeps its own
            // position.
            final int position = i;
            childView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.itemClick(position, v);
                }
            });
            // The image gets its own listener, which passes the image view instead of the tag
            // root; callers can tell the two taps apart by the view argument. Every adapter view
            // must contain tabview_img, or setOnClickListener throws a NullPointerException.
            View cancelClick = childView.findViewById(R.id.tabview_img);
            cancelClick.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.itemClick(position, view);
                }
            });
            addView(childView);
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Under EXACTLY, resolveSize returns the spec size; under AT_MOST or UNSPECIFIED it
        // returns the requested 0. A width of 0 puts every tag on its own row, so this layout
        // needs an exact width.
        int layoutWidth = resolveSize(0, widthMeasureSpec);
        int width = 0;
        int height = 0;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int childLeft = paddingLeft;
        int childTop = paddingTop;
        int childBottom = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            LayoutParams childParams = childView.getLayoutParams();
            // Children are measured against the parent spec minus the padding, honoring their own
            // width and height params.
            childView.measure(getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight,
                    childParams.width), getChildMeasureSpec(heightMeasureSpec,
                    paddingTop + paddingBottom, childParams.height));

            int childHeight = childView.getMeasuredHeight();
            int childWidth = childView.getMeasuredWidth();
            // Wrap rule, for example with width 300, no padding, spacing 10 and tags 120 wide: the
            // first tag ends at 120 and the next starts at 130. The second tag ends at 250, which
            // fits, and the next starts at 260. The third would end at 380, past 300, so it moves
            // down by the tallest height in the row plus mLineSpacing.
            if (childLeft + childWidth + paddingRight > layoutWidth) {
                childTop += mLineSpacing + childBottom;
                childBottom = childHeight;
                childLeft = paddingLeft;
            }
            // childBottom tracks the tallest child in the current row, which sets how far the next
            // row drops.
            childBottom = Math.max(childHeight, childBottom);
            childLeft += childWidth + mTagSpacing;
        }
        // The top of the last row plus its tallest child plus the bottom padding; with no children
        // this is just the top and bottom padding.
        height = childTop + childBottom + paddingBottom;


        width = layoutWidth;
        // resolveSize caps the content height at an AT_MOST limit or replaces it with an EXACTLY
        // size.
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the actual assigned width, which equals the measured layoutWidth when the width
        // spec was exact.
        int width = r - l;
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int childBottom = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // GONE children take neither space nor tag spacing here.
            if (childView.getVisibility() == GONE)
                continue;

            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            if (childLeft + childWidth + paddingRight > width) {
                childTop += mLineSpacing + childBottom;
                childBottom = childHeight;
                childLeft = getPaddingLeft();
            }
            childBottom = Math.max(childHeight, childBottom);
            // Coordinates are relative to this ViewGroup.
            childView.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            childLeft += childWidth + mTagSpacing;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Plain ViewGroup.LayoutParams: children inflated from XML keep only layout_width and
        // layout_height.
        return new LayoutParams(getContext(), attrs);
    }

    public void setAdapter(FlowTagAdapter adapter) {
        // Only the first adapter is accepted; later calls are ignored while one is set. The
        // argument must be non-null, because the observer is registered on it right away.
        if (null == mAdapter) {
            mAdapter = adapter;
            if (mObserver == null) {
                mObserver = new DataChangeObserver();
                // Once registered, notifyDataSetChanged on the adapter reaches
                // DataChangeObserver.onChanged, which calls drawLayout.
                mAdapter.registerDataSetObserver(mObserver);
            }
            drawLayout();
        }
    }

    public void setItemClickListener(TagItemClickListener listener) {
        // The listener is read when a tap happens, so it can be set before or after setAdapter.
        this.mListener = listener;

    }


    public interface TagItemClickListener {

        void itemClick(int position, View view);
    }

    /**
     * Rebuilds all children on a data change; invalidation only does the base behavior.
     */
    class DataChangeObserver extends DataSetObserver {

        public void onChanged() {
            drawLayout();
        }

        public void onInvalidated() {
            super.onInvalidated();
        }
    }

    public int getmTagSpacing() {
        return mTagSpacing;
    }

    /**
     * The setters do not request a layout; the new value is used on the next measure and layout
     * pass.
     */
    public void setmTagSpacing(int mTagSpacing) {
        this.mTagSpacing = mTagSpacing;
    }


    public int getmLineSpacing() {
        return mLineSpacing;
    }

    public void setmLineSpacing(int mLineSpacing) {
        this.mLineSpacing = mLineSpacing;
    }
}
