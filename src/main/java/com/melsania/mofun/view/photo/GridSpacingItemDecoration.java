/*
 * Adds even gutters to a grid of spanCount columns: horizontal spacing is split across each row,
 * and vertical spacing goes above the first row and below every row.
 */
package com.melsania.mofun.view.photo;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacingh;
    private int spacingv;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this(spanCount, spacing, spacing);
    }

    public GridSpacingItemDecoration(int spanCount, int spacingh, int spacingv) {
        this.spanCount = spanCount;
        this.spacingh = spacingh;
        this.spacingv = spacingv;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int column = itemPosition % spanCount;
        // Each cell gives up spacingh*(spanCount-1)/spanCount in total, keeping the columns equal
        // in width; e.g. spanCount 3 and spacingh 30 give column 0 left 0 right 20, column 1 left
        // 10 right 10, column 2 left 20 right 0.
        outRect.left = spacingh * column / spanCount;
        outRect.right = spacingh - (column + 1) * spacingh / spanCount;
        if (itemPosition < spanCount) {
            outRect.top = spacingv;
        }
        outRect.bottom = spacingv;
    }
}
