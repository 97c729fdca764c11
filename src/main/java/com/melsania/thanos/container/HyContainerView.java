/*
 * A FrameLayout that renders a hybrid page inside itself. On construction it reads the load_uri
 * attribute, requires its context to be a BaseHybirdActivity and calls load straight away. load
 * shows a loading view and asks the activity to start rendering, with this view as the listener.
 * When rendering finishes, renderCallback removes the children and passes this view and the error
 * view to RenderResult.simpleHandlerResult. Size changes are passed on to the container.
 */
package com.melsania.thanos.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HyContainerView extends FrameLayout implements ContainerListener {

    private String load_uri = "";
    private View loadingView;
    private View errorView;
    private HybirdContainer container;
    private BaseHybirdActivity mActivity;


    public HyContainerView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public HyContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HyContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // With the one-argument constructor attrs is null, so load_uri keeps its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HyContainerView);
        if (typedArray != null) {
            String attrUri = typedArray.getString(R.styleable.HyContainerView_load_uri);
            if (attrUri != null)
                load_uri = attrUri;
        }
        typedArray.recycle();

        // A view inflated with a wrapping context, such as a theme wrapper, fails this check and
        // throws.
        if (context != null && context instanceof BaseHybirdActivity) {
            mActivity = (BaseHybirdActivity) context;
        } else {
            throw new RuntimeException("Can't render view, context is not a BaseHybirdActivity.class");
        }

        // Loading happens in the constructor, so the first load always uses the default
        // ProgressBar. An error view set later is used only if it is set before the render
        // callback arrives.
        load();
    }

    public HybirdContainer load() {
        return load(null);
    }

    public HybirdContainer load(Uri targetUri) {
        targetUri = targetUri == null ? Uri.parse(load_uri) : targetUri;
        addLoadingViewToContainer();
        // Each call makes the activity create and keep a new container; earlier ones stay in its
        // list and still receive lifecycle calls.
        container = mActivity.startRender(targetUri, this);
        return container;
    }

    //Replaces all children with the given error view.
    public void loadErrorView(View errorView) {
        if (getChildCount() > 0)
            removeAllViews();
        // Every child of the error view's old parent is removed, not just the error view, so it
        // can be added here.
        if (errorView.getParent() != null)
            ((ViewGroup) errorView.getParent()).removeAllViews();
        addView(errorView);
    }

    //A custom loading view can be set with setLoadingView; otherwise a large ProgressBar is used.
    private void addLoadingViewToContainer() {
        if (loadingView == null)
            loadingView = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleLarge);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // A view can have only one parent, so the loading view is detached before being added
        // again.
        if (loadingView.getParent() != null)
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        addView(loadingView, params);
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Depends on container, which is set by the load in the constructor.
     */
    public void refresh() {
        removeAllViews();
        addLoadingViewToContainer();
        container.refresh(null);
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (container != null)
            container.setSize(w, h);
    }

    @Override
    public void renderCallback(RenderResult result) {
        if (getChildCount() > 0)
            removeAllViews();
        result.simpleHandlerResult(this, errorView);
    }

    /**
     * Only affects later load calls; existing containers stay with the activity that started them.
     */
    public void setCurrBaseHybirdActivity(BaseHybirdActivity currActivity) {
        this.mActivity = currActivity;
    }

    public BaseHybirdActivity getCurrBaseHybirdActivity() {
        return mActivity;
    }
}
