/*
 * Shows a screen-wide popup with take-photo, choose-from-album and cancel actions, and forwards
 * each tap to the listener given at construction. While the popup is shown the whole activity
 * window is dimmed, and full opacity is restored on dismiss.
 */
package com.melsania.mofun.view.photo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsania.mofun.R;
import com.melsania.mofun.utils.ScreenUtil;

/**
 * 描述: 专属于拍照弹出的PopupWindow
 */

public class PhotoPopWindow extends PopupWindow implements View.OnClickListener {

    public interface OnItemClickListener {
        void onTakeClick();

        void onChooseClick();

        void onCancleClick();
    }

    private Activity mActivity;
    private OnItemClickListener onItemClickListener;

    /**
     * The listener must be non-null, since onClick calls it without a check.
     */
    public PhotoPopWindow(Activity activity, OnItemClickListener onItemClickListener) {
        this.mActivity = activity;
        this.onItemClickListener = onItemClickListener;
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        // Inflating against a throwaway LinearLayout lets the root's layout params be resolved
        // without attaching the view to it.
        View view = layoutInflater.inflate(R.layout.popwindow_photo, new LinearLayout(activity), false);
        setContentView(view);
        TextView takephoto_tv = (TextView) view.findViewById(R.id.takephoto_tv);
        TextView choosefromalbum_tv = (TextView) view.findViewById(R.id.choosefromalbum_tv);
        TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
        takephoto_tv.setOnClickListener(this);
        choosefromalbum_tv.setOnClickListener(this);
        cancle_tv.setOnClickListener(this);
        setWidth(ScreenUtil.getScreenWidthPixels(activity));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.take_photo_anim);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        backgroundAlpha(0.5f);
        // The y offset is raised by the virtual bar height reported by ScreenUtil.
        super.showAtLocation(parent, gravity, x, y + ScreenUtil.getVirtualBarHeight(parent.getContext()));
    }

    @Override
    public void dismiss() {
        // Restores opacity before dismissing; showAtLocation sets it to 0.5, so the two calls must
        // stay paired.
        backgroundAlpha(1f);
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The buttons do not dismiss the popup themselves; the listener decides what happens.
        switch (view.getId()) {
            case R.id.takephoto_tv:
                onItemClickListener.onTakeClick();
                break;
            case R.id.choosefromalbum_tv:
                onItemClickListener.onChooseClick();
                break;
            case R.id.cancle_tv:
                onItemClickListener.onCancleClick();
                break;
        }
    }

    private void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, where 1 is fully opaque and 0.5 half
        // transparent; does nothing if no activity was given.
        if (mActivity == null) return;
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }
}
