package com.melsania.mofun.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * Row click of a BaseRecyclerViewAdapter; position counts the header rows of its
 * HeaderAndFooterAdapter.
 */
public interface OnItemClickListener {
    void onItemClick(GoalViewHolder holder, ViewGroup parent, View itemView, int position);
}
