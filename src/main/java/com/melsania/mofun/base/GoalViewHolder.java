/*
 * Holds one list row and finds each child view by id only once, caching it per holder so that
 * rebinding a recycled row skips repeated findViewById searches; the setters return the holder so
 * calls can be chained.
 */
package com.melsania.mofun.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of BaseRecyclerViewAdapter; views found by id are cached for later binds.
 */
public class GoalViewHolder extends RecyclerView.ViewHolder {

    /**
     * Child views keyed by id, tied to this holder's itemView.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public GoalViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public GoalViewHolder setText(int viewId, CharSequence text) {
        // The view must really be a TextView, or the unchecked cast in getView fails at this
        // assignment.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public GoalViewHolder setViewVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public GoalViewHolder setBackgrounResource(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }
}
