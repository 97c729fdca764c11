/*
 * View contract giving a presenter only a refresh layout and a RecyclerView.
 */
package com.melsania.mofun.mvp.view;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;

public interface IPlantGrassView {

    RefreshLayout getRefreshLayout();

    RecyclerView getRecyclerView();

}
