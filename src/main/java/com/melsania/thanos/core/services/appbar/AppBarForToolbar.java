/*
 * Inflates the ab_default_toolbar_base_act layout into a Toolbar and keeps references to its left
 * back image, left text, center title, right text and right image. Every setter writes to one of
 * those child views. The constructor installs the toolbar as the support action bar only when the
 * activity has no action bar yet. Background methods color both the toolbar and a status bar view.
 * setBackgroundColor gets that view from AppBarUtil on its first call and stores it, and later
 * calls reuse it. show and hide toggle the support action bar and the stored status bar view
 * together. The left side shows either the back image or the text view, and the two
 * setLeftTextView methods switch it to text.
 */
package com.melsania.thanos.core.services.appbar;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.melsania.thanos.core.R;

/**
 * 使用Toolbar做为Appbar
 */
public class AppBarForToolbar implements IAppBar {

    /**
     * The activity whose support action bar show and hide control; it is also passed to AppBarUtil
     * for status bar work.
     */
    private AppCompatActivity mActivity;

    private ImageView mLeftBack;
    private TextView mLeftBackText;
    private TextView mCenterTitle;
    private TextView mRightMore;
    private ImageView mRightMoreImg;
    private Toolbar mToolbar;
    /**
     * Null until the first setBackgroundColor stores the view returned by AppBarUtil;
     * setGradualBackgroundShape never assigns it.
     */
    private View statusBar;
    private RelativeLayout ab_top_bar_layout;

    public AppBarForToolbar(AppCompatActivity mContext) {
        this.mActivity = mContext;

        if (mToolbar == null) {
            mToolbar = new Toolbar(mContext);

            //通过内部view进行绘制
            mToolbar.setContentInsetsAbsolute(0, 0);
            mToolbar.setContentInsetsRelative(0, 0);
            // Inflating with a null root drops the layout params of the XML root, which is why
            // explicit params are supplied on the next line.
            View customView = mContext.getLayoutInflater().inflate(R.layout.ab_default_toolbar_base_act, null);
            // -1 is MATCH_PARENT for both width and height.
            mToolbar.addView(customView, new Toolbar.LayoutParams(-1,-1));
            mLeftBack = customView.findViewById(R.id.ab_left_back_img);
            mLeftBackText = customView.findViewById(R.id.ab_left_back_text);
            mCenterTitle = customView.findViewById(R.id.ab_title_tv);
            mRightMore = customView.findViewById(R.id.ab_right_more_tv);
            mRightMoreImg = customView.findViewById(R.id.ab_right_more_img);
            ab_top_bar_layout=customView.findViewById(R.id.ab_top_bar_layout);
            // The toolbar takes the same id as the inner layout. A view matches its own id before
            // its children's, so a lookup from an ancestor finds the toolbar first.
            mToolbar.setId(R.id.ab_top_bar_layout);
        }

        ActionBar oldActionBar = mContext.getActionBar();
        androidx.appcompat.app.ActionBar supportActionBar = mContext.getSupportActionBar();
        // When an action bar already exists, the toolbar is not installed and no exception is
        // thrown. show and hide then act on the existing bar, and the toolbar appears only if the
        // caller adds getRootView to a layout.
        if (oldActionBar != null || supportActionBar != null) {
            //已经支持actionbar 优先使用actionbar
        } else {
            if (mToolbar == null) {
                throw new RuntimeException("must be set a toolbar instance ! ");
            }
            // From here on getSupportActionBar returns a wrapper of this toolbar, which show and
            // hide use.
            mContext.setSupportActionBar(mToolbar);
        }
    }

    @Override
    public void show() {
        if (mActivity.getSupportActionBar() != null) {
            mActivity.getSupportActionBar().show();
        }
        // The status bar view is null until setBackgroundColor has run, so before that only the
        // action bar is toggled.
        if (statusBar != null) {
            statusBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (mActivity.getSupportActionBar() != null) {
            mActivity.getSupportActionBar().hide();
        }
        if (statusBar != null) {
            statusBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTextColor(int color) {
        if (mRightMore != null) {
            mRightMore.setTextColor(color);
        }
        if (mCenterTitle != null) {
            mCenterTitle.setTextColor(color);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (mToolbar != null) {
            ViewCompat.setBackground(mToolbar, new ColorDrawable(color));
        }
        // For example, the first setBackgroundColor(RED) creates and stores the status bar view
        // through AppBarUtil, and a later setBackgroundColor(BLUE) only replaces that view's
        // background.
        if (statusBar == null) {
            statusBar = AppBarUtil.setStatusBarColorForToolbar(mActivity, color);
        } else {
            ViewCompat.setBackground(statusBar, new ColorDrawable(color));
        }
    }

    /**
     * 支持渐变的背景色
     */
    @Override
    public void setGradualBackgroundShape(Drawable background) {
        if (mToolbar != null) {
            ViewCompat.setBackground(mToolbar, background);
        }
        // Without a stored status bar view, AppBarUtil receives the drawable, but its result is
        // not kept, so statusBar stays null and each call takes this branch again.
        if (statusBar == null) {

            AppBarUtil.setStatusBarDrawableForToolbar(mActivity, background);
        } else {

            ViewCompat.setBackground(statusBar, background);
        }
    }

    @Override
    public ViewGroup getRootView() {
        return mToolbar;
    }

    @Override
    public View getStatusBar() {
        return statusBar;
    }

    @Override
    public void setShowLeftBack(boolean show) {
        if (mLeftBack != null) {
            // GONE rather than INVISIBLE frees the space the button held.
            mLeftBack.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setLeftBackImg(Drawable resId) {
        if (mLeftBack != null) {
            // This sets the background, not the image content, so it sits behind any image set
            // through the two-argument setLeftBackImg overloads.
            mLeftBack.setBackgroundDrawable(resId);
        }
    }

    @Override
    public void setLeftBackImg(int resId) {
        if (mLeftBack != null) {
            // Like the Drawable overload, this sets the background rather than the image.
            mLeftBack.setBackgroundResource(resId);
        }
    }

    @Override
    public void setLeftClickListener(View.OnClickListener listener) {
        if (mLeftBack != null) {
            mLeftBack.setOnClickListener(listener);
        }
    }

    @Override
    public void setTitle(String title) {
        if (mCenterTitle != null) {
            mCenterTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int resid) {
        if (mCenterTitle != null) {
            mCenterTitle.setText(resid);
        }

    }

    @Override
    public void setRightMore(String text) {
        if (mRightMore != null) {
            mRightMore.setText(text);
        }
    }

    @Override
    public void setRightMore(int resid) {
        if (mRightMore != null) {
            mRightMore.setText(resid);
        }
    }

    @Override
    public void setRightMoreImg(Bitmap bmp, View.OnClickListener onClickListener) {
        if (bmp != null) {
            // A null bitmap keeps the current image, and a null listener keeps the existing click
            // listener, so either part can be updated alone.
            mRightMoreImg.setImageBitmap(bmp);
        }
        if (onClickListener != null) {
            mRightMoreImg.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setRightMoreImg(int imgRes) {
        mRightMoreImg.setImageResource(imgRes);
    }

    @Override
    public void setRightMore(String textStr, View.OnClickListener onClickListener) {
        // A null or empty string leaves the current text unchanged.
        if (!TextUtils.isEmpty(textStr)) {
            mRightMore.setText(textStr);
        }
        if (onClickListener != null) {
            mRightMore.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setLeftBackImg(Drawable drawable, View.OnClickListener onClickListener) {
        if (drawable != null) {
            mLeftBack.setImageDrawable(drawable);
        }
        if (onClickListener != null) {
            mLeftBack.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setLeftBackImg(Bitmap bmp, View.OnClickListener onClickListener) {
        if (bmp != null) {
            mLeftBack.setImageBitmap(bmp);
        }
        if (onClickListener != null) {
            mLeftBack.setOnClickListener(onClickListener);
        }
    }

    //左侧图片标题
    @Override
    public void setLeftBackText(String rbText, View.OnClickListener onClickListener) {
        // Text is drawn only if the inflated ab_left_back_img view is a DrawTextOrImageView; for a
        // plain ImageView only the listener is applied.
        if (mLeftBack instanceof DrawTextOrImageView) {
            ((DrawTextOrImageView) mLeftBack).setDrawText(rbText);
        }
        if (onClickListener != null) {
            mLeftBack.setOnClickListener(onClickListener);
        }

    }

    @Override
    public void setRightMoreImg(int imgRes, View.OnClickListener onClickListener) {

        // Resource ids are positive, so 0 or a negative value skips the image change and only the
        // listener is applied.
        if (imgRes > 0) {
            mRightMoreImg.setImageResource(imgRes);
        }
        if (onClickListener != null) {
            mRightMoreImg.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setRightMoreImg(Drawable drawable, View.OnClickListener onClickListener) {
        if (drawable != null) {
            mRightMoreImg.setImageDrawable(drawable);
        }
        if (onClickListener != null) {
            mRightMoreImg.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setAppbarHeight(int heightValue) {
        if (mToolbar != null) {
            // The height is in pixels and is written into the toolbar's existing layout params, so
            // call this only after the toolbar has a parent; getLayoutParams is null until then.
            mToolbar.getLayoutParams().height = heightValue;
        }
    }
    @Override
    public void setLeftTextView(String title,int unit,float textSize,int textColor, View.OnClickListener onClickListener){
        // The text view replaces the back image. unit is a TypedValue unit for setTextSize; for
        // example COMPLEX_UNIT_DIP with 16 gives 16dp. The listener is set as given, so null
        // clears it.
        if(mLeftBackText!=null) {
            if(mLeftBack!=null){
                mLeftBack.setVisibility(View.GONE);
            }
            mLeftBackText.setVisibility(View.VISIBLE);
            mLeftBackText.setText(title);
            mLeftBackText.setTextSize(unit,textSize);
            mLeftBackText.setTextColor(textColor);
            mLeftBackText.setOnClickListener(onClickListener);
        }
    }
    @Override
    public void setLeftTextViewDrawable(Drawable leftDrawable, int padding){
        if(mLeftBackText!=null){
            if(mLeftBack!=null){
                mLeftBack.setVisibility(View.GONE);
            }
            mLeftBackText.setVisibility(View.VISIBLE);
            // The drawable goes on the left of the text at its intrinsic size; null removes it,
            // and padding is the gap in pixels between drawable and text.
            mLeftBackText.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            mLeftBackText.setCompoundDrawablePadding(padding);
        }
    }
    /**
     * Returns the left text view, or null when the inflated layout has none.
     */
    public TextView getLeftTextView(){
        if(mLeftBackText!=null){
            return mLeftBackText;
        }
        return null;
    }
}
