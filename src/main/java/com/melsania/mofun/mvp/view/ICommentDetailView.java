/*
 * View contract giving a presenter a refresh layout, a RecyclerView, a header layout and a comment
 * hint text.
 */
package com.melsania.mofun.mvp.view;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;

public interface ICommentDetailView {

    RefreshLayout getRefreshLayout();

    RecyclerView getRecyclerView();

    RelativeLayout getRlCommentHeader();

    TextView getTvCommentHint();

}
