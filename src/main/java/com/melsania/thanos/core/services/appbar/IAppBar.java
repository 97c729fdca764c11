/*
 * Defines the app bar contract that AppBarForToolbar and AppBarForPlainToolbar implement:
 * visibility, text and background colors, the root view and status bar view, the left back button
 * and left text view, the title, the right "more" text and image with their listeners, and the bar
 * height. Callers talk to the bar only through these methods.
 */
package com.melsania.thanos.core.services.appbar;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * App Bar
 */

public interface IAppBar {

    /**
     * 显示AppBar
     *
     */
    void show();

    /**
     * 隐藏AppBar
     *
     */
    void hide();

    /**
     * Both implementations use this value directly as a color int, not as a resource id.
     */
    void setTextColor(int colorResId);

    /**
     * Used directly as a color int: it goes into a ColorDrawable for the toolbar and, in
     * AppBarForToolbar, for the status bar too.
     */
    void setBackgroundColor(int colorResId);

    /**
     * 支持渐变的背景色
     */
    void setGradualBackgroundShape(Drawable background);

    /**
     * In both implementations this is the Toolbar itself.
     */
    ViewGroup getRootView();

    /**
     * May return null: before a status bar view exists, and always in AppBarForPlainToolbar.
     */
    public View getStatusBar() ;

    void setShowLeftBack(boolean show);

    /**
     * Despite the parameter name, this receives a Drawable, which AppBarForToolbar sets as the
     * back view's background.
     */
    void setLeftBackImg(Drawable resId);

    void setLeftBackImg(int resId);

    /**
     * AppBarForToolbar attaches the listener to the left back image.
     */
    void setLeftClickListener(View.OnClickListener listener);

    /**
     * AppBarForToolbar writes this to the center title, and AppBarForPlainToolbar to its centered
     * TextView.
     */
    void setTitle(String title);

    void setTitle(int resid);

    /**
     * AppBarForToolbar writes this to the right "more" text view.
     */
    void setRightMore(String text);

    void setRightMore(int resid);

    /**
     * 更多按钮设置图片
     */
    void setRightMoreImg(Bitmap bmp, View.OnClickListener onClickListener);


    /**
     * 更多按钮设置图片
     */
    void setRightMoreImg(int imgRes);


    /**
     * 标准实现
     */
    void setRightMore(String rbText, View.OnClickListener listener);

    /**
     * 标准实现
     */
    void setLeftBackImg(Drawable drawable, View.OnClickListener listener);

    /**
     * 标准实现
     */
    void setLeftBackImg(Bitmap bmp, View.OnClickListener listener);

    /**
     * 左侧图片标题
     */
    void setLeftBackText(String rbText, View.OnClickListener listener);

    /**
     * 标准实现
     */
    void setRightMoreImg(int HomeIconRes, View.OnClickListener listener);

    /**
     * 标准实现
     */
    void setRightMoreImg(Drawable icon, View.OnClickListener listener);

    /**
     * 修改APPBAR高度
     * 单位： 像素
     */
    void setAppbarHeight(int heightValue);

    /**
     * 设置取而代之的左侧文字View
     */
    void setLeftTextView(String title, int unit, float textSize, int textColor, View.OnClickListener onClickListener);

    /**
     * 设置左侧TextView的图标及间距
     */
    void setLeftTextViewDrawable(Drawable leftDrawable, int padding);
}
