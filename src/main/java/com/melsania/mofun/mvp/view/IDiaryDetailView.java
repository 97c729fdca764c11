/*
 * View contract giving a presenter a refresh layout, a RecyclerView, a LinearLayout header and a
 * comment hint text.
 */
package com.melsania.mofun.mvp.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;

public interface IDiaryDetailView {

    RefreshLayout getRefreshLayout();

    RecyclerView getRecyclerView();

    LinearLayout getDiaryHeader();

    TextView getTvCommentHint();
}
