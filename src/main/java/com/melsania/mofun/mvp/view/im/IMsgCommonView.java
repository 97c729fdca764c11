/*
 * Exposes the message list's RecyclerView and the SmartRefreshLayout around it to code outside the
 * view.
 */
package com.melsania.mofun.mvp.view.im;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.view.smartrefresh.SmartRefreshLayout;

public interface IMsgCommonView {

    RecyclerView getRecyclerView();

    SmartRefreshLayout getRefreshLayout();
}
