package com.melsania.mofun.view.smartrefresh.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.melsania.mofun.view.smartrefresh.constant.RefreshState;

/**
 * What a header or footer is told by its SmartRefreshLayout.
 */
public interface RefreshInternal {
    /** The view the layout places above (header) or below (footer) its content. */
    @NonNull
    View getView();

    /** Refreshing or loading has started; height is the part's own height. */
    void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight);

    /** Refreshing or loading has ended; returns how long, in ms, the part stays shown before closing. */
    int onFinish(@NonNull RefreshLayout layout, boolean success);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
