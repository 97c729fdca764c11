/*
 * One-method callback that receives the RefreshLayout raising a refresh event.
 */
package com.melsania.mofun.view.smartrefresh.listener;

import androidx.annotation.NonNull;

import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
