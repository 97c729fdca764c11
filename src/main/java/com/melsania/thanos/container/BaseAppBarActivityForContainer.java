/*
 * Wraps the activity's content view in a container layout with an app bar above it.
 * setContentView(int) inflates the layout and passes the view to setContentView(View). That method
 * loads the container layout, takes the first child of android.R.id.content, and adds the content
 * below the app bar. setAppBar and setAppbarHeight only take effect if called before
 * setContentView, and setNavbarTrans needs setContentView to have run first.
 */
package com.melsania.thanos.container;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melsania.thanos.core.services.appbar.AppBarForToolbar;
import com.melsania.thanos.core.services.appbar.IAppBar;

/**
 * description：传统titlebar 无全屏适配
 */
public class BaseAppBarActivityForContainer extends BaseHybirdActivity {
    private View contentView;
    private IAppBar appBar;
    /**
     * WRAP_CONTENT is negative, so the app bar only gets an explicit height when a positive value
     * is set before setContentView.
     */
    private int appbarHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    @Override
    public void setContentView(int resId) {
        View contentView = getLayoutInflater().inflate(resId, null);
        setContentView(contentView);
    }

    @Override
    public void setContentView(View contentView) {
        getDelegate().setContentView(R.layout.activity_appbar_container);

        ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
        ViewGroup androidContent = (ViewGroup) decorView.getChildAt(0);

        this.contentView = contentView;
        // A bar set through setAppBar is kept; the toolbar bar is only created when none was
        // supplied.
        if (appBar == null) appBar = new AppBarForToolbar(this);
        if (appbarHeight > 0) appBar.setAppbarHeight(appbarHeight);
        RelativeLayout.LayoutParams appbarLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, appbarHeight);
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The content is laid out below the app bar through the bar root view's id. The content is
        // added first, so the bar is drawn over it wherever the two overlap.
        contentLp.addRule(RelativeLayout.BELOW, appBar.getRootView().getId());

        androidContent.addView(contentView, contentLp);
        androidContent.addView(appBar.getRootView(), appbarLp);
    }

    public IAppBar getAppBar() {
        return appBar;
    }

    public void setNavbarTrans() {
        // The cast holds because setContentView attached the content with
        // RelativeLayout.LayoutParams; before that call contentView is null.
        RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        contentLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentView.setLayoutParams(contentLp);
    }

    public void setAppBar(IAppBar appBar) {
        this.appBar = appBar;
    }

    public void setAppbarHeight(int appbarHeight) {
        this.appbarHeight = appbarHeight;
    }
}
