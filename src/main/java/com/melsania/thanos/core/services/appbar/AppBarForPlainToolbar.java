/*
 * Builds a bare Toolbar whose only child is a centered TextView used as the title, and installs it
 * as the activity's support action bar. The constructor does all the setup: it throws unless the
 * activity has neither a framework nor a support action bar, then enables the up button, hides the
 * toolbar's own title, calls AppBarUtil.fullScreen, and paints both the toolbar and the status bar
 * with the same gradient drawable. Afterwards show and hide go through the support action bar,
 * setTitle writes to the centered TextView, and setBackgroundColor recolors only the toolbar.
 */
package com.melsania.thanos.core.services.appbar;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.melsania.thanos.core.R;

/**
 * 使用Toolbar做为Appbar
 */
public class AppBarForPlainToolbar implements IAppBar  {

    /**
     * The activity this bar belongs to; show and hide read its support action bar, and the
     * constructor uses its resources.
     */
    private AppCompatActivity mActivity;
    private Toolbar mToolbar;
    private TextView mTitle;

    /**
     * Precondition: both getActionBar and getSupportActionBar must return null on entry, otherwise
     * a RuntimeException is thrown before anything is installed.
     */
    public AppBarForPlainToolbar(AppCompatActivity ctx) {
        this.mActivity = ctx;

        if (mToolbar == null) {
            mToolbar = new Toolbar(ctx);
            mTitle = new TextView(ctx);
            mTitle.setText("我是标题");
            // The one-argument setTextSize takes scaled pixels, so the title is 25sp.
            mTitle.setTextSize(25);
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            // Gravity.CENTER in Toolbar.LayoutParams centers the title within the toolbar's
            // content area rather than after the navigation button.
            lp.gravity = Gravity.CENTER;

            mToolbar.addView(mTitle, lp);
        }
        // Both action bar kinds are checked because an AppCompatActivity can expose either one,
        // and this class needs its own toolbar to be the only bar.
        ActionBar oldActionBar = ctx.getActionBar();
        androidx.appcompat.app.ActionBar supportActionBar = ctx.getSupportActionBar();
        if (oldActionBar != null || supportActionBar != null) {
            throw new RuntimeException("must be set a toolbar instance ! if you want to use actionbar , please implement it by yourself . ");
        } else {
            if (mToolbar == null) {
                throw new RuntimeException("must be set a toolbar instance ! ");
            }
            // This must come before the getSupportActionBar calls below, since they rely on the
            // wrapper it creates.
            ctx.setSupportActionBar(mToolbar);
            //显示左边按钮
            ctx.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            //禁用标题显示
            ctx.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // The activity is made full screen before the status bar drawable is applied.
        AppBarUtil.fullScreen(ctx);
        //背景渐变
        ViewCompat.setBackground(mToolbar, ResourcesCompat.getDrawable(mActivity.getResources(), R.drawable.hycontainer_appbar_shape, null));
        AppBarUtil.setStatusBarDrawableForToolbar(mActivity, mActivity.getResources().getDrawable(R.drawable.hycontainer_appbar_shape));
    }

    @Override
    public void show() {
        // The null check covers the case where the activity's support action bar is null when show
        // is called.
        if(mActivity.getSupportActionBar()!=null){
            mActivity.getSupportActionBar().show();
        }
    }

    @Override
    public void hide() {
        if(mActivity.getSupportActionBar()!=null){
            mActivity.getSupportActionBar().hide();
        }
    }

    @Override
    public void setTextColor(int color) {

    }

    @Override
    public void setBackgroundColor(int color) {
        // A plain color replaces the gradient on the toolbar only; the status bar keeps the
        // drawable set by the constructor.
        if (mToolbar != null) {
            ViewCompat.setBackground(mToolbar, new ColorDrawable(color));
        }
    }

    @Override
    public void setGradualBackgroundShape(Drawable background) {
    }

    @Override
    public ViewGroup getRootView() {
        // This class never adds the toolbar to a parent, so the caller must place this view in a
        // layout for it to appear.
        return mToolbar;
    }

    @Override
    public View getStatusBar() {
        // No status bar view is tracked here, so this returns null.
        return null;
    }

    @Override
    public void setShowLeftBack(boolean show) {

    }

    @Override
    public void setLeftBackImg(Drawable resId) {

    }

    @Override
    public void setLeftBackImg(int resId) {

    }

    @Override
    public void setLeftClickListener(View.OnClickListener listener) {

    }

    @Override
    public void setTitle(String title) {
        // mTitle is created in the constructor, so this call needs no null check.
        mTitle.setText(title);
    }

    @Override
    public void setTitle(int resid) {

    }

    @Override
    public void setRightMore(String text) {

    }

    @Override
    public void setRightMore(int resid) {

    }

    @Override
    public void setRightMoreImg(Bitmap bmp, View.OnClickListener onClickListener) {

    }

    @Override
    public void setRightMoreImg(int imgRes) {

    }

    @Override
    public void setRightMore(String textStr, View.OnClickListener onClickListener) {

    }

    @Override
    public void setLeftBackImg(Drawable drawable, View.OnClickListener onClickListener) {

    }

    @Override
    public void setLeftBackImg(Bitmap bmp, View.OnClickListener onClickListener) {

    }

    @Override
    public void setLeftBackText(String rbText, View.OnClickListener onClickListener) {

    }

    @Override
    public void setRightMoreImg(int imgRes, View.OnClickListener onClickListener) {

    }

    @Override
    public void setRightMoreImg(Drawable drawable, View.OnClickListener onClickListener) {

    }

    @Override
    public void setAppbarHeight(int height) {

    }

    @Override
    public void setLeftTextView(String title, int unit, float textSize, int textColor, View.OnClickListener onClickListener) {

    }

    @Override
    public void setLeftTextViewDrawable(Drawable leftDrawable, int padding) {

    }


}
