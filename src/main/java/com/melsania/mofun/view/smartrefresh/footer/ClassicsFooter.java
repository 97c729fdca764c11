/*
 * Classic footer on top of InternalClassics that turns load-more states into a title and arrow.
 * setNoMoreData latches mNoMoreData and writes the matching title. While the flag is set,
 * onStartAnimator and onStateChanged return early, so the "nothing" title stays and neither the
 * arrow nor the progress image appears. Clearing the flag puts back the pulling title, and the
 * next state change drives the footer again.
 */
package com.melsania.mofun.view.smartrefresh.footer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.view.smartrefresh.api.RefreshFooter;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;
import com.melsania.mofun.view.smartrefresh.constant.RefreshState;
import com.melsania.mofun.view.smartrefresh.internal.InternalClassics;

/**
 * Footer whose title follows the load-more state; with no more data it says so and shows no arrow or progress.
 */
public class ClassicsFooter extends InternalClassics<ClassicsFooter> implements RefreshFooter {
    /**
     * Set only through setNoMoreData; while true, the state callbacks below leave the view
     * untouched.
     */
    private boolean mNoMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        mTitleText.setText(R.string.srl_footer_pulling);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mTitleText.setText(noMoreData ? R.string.srl_footer_nothing : R.string.srl_footer_pulling);
        if (noMoreData) {
            // The arrow is hidden here because onStateChanged returns early while the flag is set
            // and so would never hide it.
            mArrowView.setVisibility(GONE);
        }
        return true;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // Skipping super keeps the progress image hidden and still during a load that has no more
        // data.
        if (!mNoMoreData) super.onStartAnimator(layout, height, maxDragHeight);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Return before the switch so a load state cannot overwrite the "nothing" title.
        if (mNoMoreData) return;
        switch (newState) {
            case None:
                mArrowView.setVisibility(GONE);
                mTitleText.setText(R.string.srl_footer_pulling);
                break;
            case PullUpToLoad:
                mArrowView.setVisibility(VISIBLE);
                // At 180 degrees the down-pointing arrow points up while the user is pulling up;
                // ReleaseToLoad turns it back to 0.
                mArrowView.setRotation(180);
                mTitleText.setText(R.string.srl_footer_pulling);
                break;
            case ReleaseToLoad:
                mArrowView.setRotation(0);
                mTitleText.setText(R.string.srl_footer_release);
                break;
            // Only the title changes here; the base onStartAnimator hides the arrow and spins the
            // progress image.
            case Loading:
                mTitleText.setText(R.string.srl_footer_loading);
                break;
            case LoadFinish:
                mTitleText.setText(R.string.srl_footer_finish);
                break;
        }
    }
}
