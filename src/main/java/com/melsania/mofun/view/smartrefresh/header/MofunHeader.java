/*
 * Draws a pull-down refresh header as a frame animation image above the inherited title text, with
 * the title reflecting the current refresh state. The constructor loads the default release
 * prompt, adds the image with a 10dp top margin to the inherited center container, and shrinks the
 * title text. The refresh layout's callbacks drive it: onStartAnimator starts the frame animation,
 * onFinish stops it, and onStateChanged picks the title text. The release prompt is shared state
 * between onStateChanged and setReleaseToRefreshText; when it is empty, every pre-refresh state
 * shows the refreshing text, and finishing a refresh restores the default prompt.
 */
package com.melsania.mofun.view.smartrefresh.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.view.smartrefresh.api.RefreshHeader;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;
import com.melsania.mofun.view.smartrefresh.constant.RefreshState;
import com.melsania.mofun.view.smartrefresh.internal.InternalClassics;
import com.melsania.thanos.utils.UIUitls;

public class MofunHeader extends InternalClassics<MofunHeader> implements RefreshHeader {

    private ImageView animImg;

    /**
     * Null or empty acts as "no release prompt"; the constructor and the RefreshFinish case both
     * refill it from the string resource.
     */
    private String RELEASE_TO_REFRESH = null;

    private AnimationDrawable animationDrawable;

    public MofunHeader(Context context) {
        this(context, null);
    }

    public MofunHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MofunHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Instance initializers have already run here, so the field is null and the resource
        // string is always loaded.
        if (null == RELEASE_TO_REFRESH) RELEASE_TO_REFRESH = context.getString(R.string.release_to_refresh);
        animImg = new ImageView(context);
        ImageView animImg = this.animImg;
        ViewGroup mCenterLayout = this.mCenterLayout;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MofunHeader);
        if (ta.hasValue(0)) {
            setPrimaryColor(ta.getColor(0, 0));
        }
        ta.recycle();
        // Wrap-content size keeps the image at its drawable's natural size; the 10dp top margin
        // separates it from the view above it in the center container.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = UIUitls.dp2px(context, 10);
        mCenterLayout.addView(animImg, layoutParams);
        // The cast to AnimationDrawable in onStartAnimator and onFinish relies on this resource
        // being a frame animation.
        this.animImg.setImageResource(R.drawable.refresh_header_anim);
        mTitleText.setTextSize(12);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {
        // The drawable is read again from the image each time, so a replaced image drawable is
        // still the one started, as long as it is an AnimationDrawable.
        animationDrawable = (AnimationDrawable) animImg.getDrawable();
        animationDrawable.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        animationDrawable = (AnimationDrawable) animImg.getDrawable();
        animationDrawable.stop();
        // The animation is stopped first; the value returned, and so the finish timing, comes from
        // the superclass.
        return super.onFinish(layout, success);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh: {
                // With an empty release prompt, the idle and pulling states already show the
                // refreshing text instead of the pull prompt.
                if (TextUtils.isEmpty(RELEASE_TO_REFRESH)) {
                    mTitleText.setText("刷新中");
                } else {
                    mTitleText.setText("下拉刷新");
                }
                break;
            }
            case Refreshing:
            case RefreshReleased: {
                mTitleText.setText("刷新中");
                break;
            }
            case ReleaseToRefresh: {
                if (TextUtils.isEmpty(RELEASE_TO_REFRESH)) {
                    mTitleText.setText("刷新中");
                } else {
                    mTitleText.setText(RELEASE_TO_REFRESH);
                }
                break;
            }
            // Resets only an empty prompt, so a prompt set through setReleaseToRefreshText
            // survives, while a cleared one lasts for just one refresh cycle.
            case RefreshFinish: {
                if (TextUtils.isEmpty(RELEASE_TO_REFRESH))
                    RELEASE_TO_REFRESH = getContext().getString(R.string.release_to_refresh);
                break;
            }
        }
    }

    public void setReleaseToRefreshText(String text) {
        RELEASE_TO_REFRESH = text;
    }

    /**
     * Changes only the title's top padding and the image's bottom padding; every other side keeps
     * its current value.
     */
    public void setPadding(int top, int bottom) {
        mTitleText.setPadding(mTitleText.getPaddingLeft(), top, mTitleText.getPaddingRight(), mTitleText.getPaddingBottom());
        animImg.setPadding(animImg.getPaddingLeft(), animImg.getPaddingTop(), animImg.getPaddingRight(), bottom);
    }
}
