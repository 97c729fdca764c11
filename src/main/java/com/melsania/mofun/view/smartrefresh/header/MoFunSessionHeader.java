/*
 * Shows a custom session layout as a pull-down refresh header, in place of the arrow, progress and
 * title views it inherits and hides. The constructor inflates that layout into the inherited
 * center container and, if the styled attribute is set, applies the primary color to both the
 * header and the layout's background. State callbacks from the refresh layout then toggle the
 * layout's visibility: it appears when leaving the idle state and disappears when returning to it.
 */
package com.melsania.mofun.view.smartrefresh.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.view.smartrefresh.api.RefreshHeader;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;
import com.melsania.mofun.view.smartrefresh.constant.RefreshState;
import com.melsania.mofun.view.smartrefresh.internal.InternalClassics;
import com.melsania.thanos.core.framework.logger.ThaLog;

public class MoFunSessionHeader extends InternalClassics<MoFunSessionHeader> implements RefreshHeader {
    private static final String TAG = "MoFunSessionHeader";
    private View rootView;

    public MoFunSessionHeader(Context context) {
        this(context, null);
    }

    public MoFunSessionHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoFunSessionHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 隐藏父类视图
        mArrowView.setVisibility(GONE);
        mProgressView.setVisibility(GONE);
        mTitleText.setVisibility(GONE);

        // Inflated with attachToRoot false so its layout params come from the XML root; it is
        // attached to the center container only after the color is applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.im_session_header, this, false);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MoFunSessionHeader);
        // Index 0 is the first attribute of the MoFunSessionHeader styleable; without it the
        // inherited default color and the layout's own background stay.
        if (ta.hasValue(0)) {
            final int primaryColor = ta.getColor(0, 0);
            setPrimaryColor(primaryColor);
            rootView.setBackgroundColor(primaryColor);
        }
        ta.recycle();
        mCenterLayout.addView(rootView);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        ThaLog.d(TAG, "onStateChanged oldState:" + oldState + ", newState:" + newState);
        // Only transitions out of None or back into None change visibility; moves between other
        // states, such as PullDownToRefresh to Refreshing, leave it as it is.
        if (oldState == RefreshState.None) {
            rootView.setVisibility(VISIBLE);
        } else if (newState == RefreshState.None) {
            rootView.setVisibility(GONE);
        }
    }
}
