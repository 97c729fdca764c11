/*
 * View contract giving a presenter a refresh layout, a RecyclerView and a LinearLayout of basic
 * information.
 */
package com.melsania.mofun.mvp.view;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;

public interface ISignCardView {

    RefreshLayout getRefreshLayout();

    RecyclerView getRecyclerView();

    LinearLayout getBasicInfoView();

}
