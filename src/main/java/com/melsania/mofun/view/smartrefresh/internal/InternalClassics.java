/*
 * Builds the classic header or footer view in code. The constructor centres a vertical layout that
 * holds the title. It then adds the arrow and the progress image to the left of that layout, both
 * hidden at first. The setters return self() as T, so calls chain on the subclass type.
 * onStartAnimator swaps the arrow for a spinning progress image, and onFinish stops and hides it
 * and returns FINISH_DELAY. Subclasses set the title and arrow from onStateChanged.
 */
package com.melsania.mofun.view.smartrefresh.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melsania.mofun.R;
import com.melsania.mofun.view.smartrefresh.api.RefreshInternal;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;

/**
 * Base of the classic header and footer: a vertical centre layout holding the title, with an arrow
 * (shown while pulled) and a turning progress image (shown while refreshing or loading) to its left.
 * Subclasses set the title from onStateChanged.
 */
public abstract class InternalClassics<T extends InternalClassics<T>> extends RelativeLayout implements RefreshInternal {
    /** How long a part stays shown after finishing, in ms. */
    protected static final int FINISH_DELAY = 300;

    protected TextView mTitleText;
    /**
     * Shown and rotated by subclasses while the content is pulled; onStartAnimator hides it.
     */
    protected ImageView mArrowView;
    /**
     * Visible only between onStartAnimator and onFinish; it has no image until setProgressResource
     * is called.
     */
    protected ImageView mProgressView;
    protected LinearLayout mCenterLayout;

    protected InternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 60 dp floor, e.g. 180 px on a density-3.0 screen.
        setMinimumHeight(dp(60));
        mCenterLayout = new LinearLayout(context);
        // The generated id must exist before sideImage runs, because each side image is placed
        // with a LEFT_OF rule that names this id.
        mCenterLayout.setId(View.generateViewId());
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        mCenterLayout.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(getResources().getColor(R.color.srl_text));
        mCenterLayout.addView(mTitleText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(CENTER_IN_PARENT);
        addView(mCenterLayout, center);
        mArrowView = sideImage(context, android.R.drawable.arrow_down_float);
        // Resource 0 means no image is set, so the spin shows nothing until setProgressResource
        // supplies one.
        mProgressView = sideImage(context, 0);
    }

    /**
     * Adds a 20 dp square image, hidden, centred vertically, with a 20 dp gap to the left of the
     * centre layout; mCenterLayout must already be added with its id.
     */
    private ImageView sideImage(Context context, int res) {
        ImageView v = new ImageView(context);
        if (res != 0) v.setImageResource(res);
        v.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(dp(20), dp(20));
        lp.addRule(CENTER_VERTICAL);
        lp.addRule(LEFT_OF, mCenterLayout.getId());
        lp.rightMargin = dp(20);
        addView(v, lp);
        return v;
    }

    private int dp(float dp) {
        // The int cast truncates the pixel value, e.g. 20 dp at density 1.33 gives 26.6, which
        // becomes 26 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @SuppressWarnings("unchecked")
    private T self() {
        // The cast is unchecked; it hands back this as the subclass type T so setters chain, e.g.
        // on ClassicsFooter.
        return (T) this;
    }

    public T setPrimaryColor(int color) {
        setBackgroundColor(color);
        return self();
    }

    /** Size of the arrow and progress images, in dp. */
    public T setDrawableSize(float size) {
        for (View v : new View[]{mArrowView, mProgressView}) {
            // The existing layout params are changed in place, so requestLayout is needed for the
            // new size to be measured.
            v.getLayoutParams().width = v.getLayoutParams().height = dp(size);
            v.requestLayout();
        }
        return self();
    }

    /** Title text size, in sp. */
    public T setTextSizeTitle(float size) {
        // TextView.setTextSize(float) takes scaled pixels (sp).
        mTitleText.setTextSize(size);
        return self();
    }

    public T setProgressResource(int resId) {
        mProgressView.setImageResource(resId);
        return self();
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        mArrowView.setVisibility(GONE);
        mProgressView.setVisibility(VISIBLE);
        // The pivot is the image's own centre (0.5, 0.5); one linear 800 ms turn repeats without
        // end until onFinish clears it.
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(800);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        mProgressView.startAnimation(turn);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The endless rotation is stopped before the image is hidden.
        mProgressView.clearAnimation();
        mProgressView.setVisibility(GONE);
        // The same 300 ms is returned whether or not the refresh or load succeeded.
        return FINISH_DELAY;
    }
}
