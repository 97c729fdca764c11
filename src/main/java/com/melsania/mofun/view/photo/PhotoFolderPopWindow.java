/*
 * Shows the folder list as a full-screen popup below an anchor, over a translucent backdrop, with
 * an in animation on show and an out animation on dismiss. It builds a PhotoFolderAdapter and
 * forwards folder data and the click listener to it. setPictureTitleView must be called before
 * showing or dismissing, since both swap the arrow icon on the title. Dismissal is deferred: the
 * out animation runs first and the actual PopupWindow dismissal happens when it ends, while
 * isDismiss blocks re-entry.
 */
package com.melsania.mofun.view.photo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.LocalMediaFolder;
import com.melsania.mofun.utils.ScreenUtil;
import com.melsania.thanos.utils.UIUitls;

import java.util.List;

/**
 * 描述: 专属于相册文件夹选择的PopupWindow
 */

public class PhotoFolderPopWindow extends PopupWindow implements View.OnClickListener {

    private Activity mActivity;
    private View window;
    private PhotoFolderAdapter adapter;
    private TextView picture_title;
    private LinearLayout id_ll_root;
    private Drawable drawableUp;
    private Drawable drawableDown;
    private RecyclerView recyclerView;
    private Animation animationIn;
    private Animation animationOut;
    /**
     * True from the start of a dismissal until its out animation ends; extra dismiss calls return
     * early while it is set.
     */
    private boolean isDismiss = false;

    public PhotoFolderPopWindow(Activity activity) {
        this.mActivity = activity;
        window = LayoutInflater.from(activity).inflate(R.layout.popwindow_photofolder, null);
        setContentView(window);
        setWidth(ScreenUtil.getScreenWidthPixels(activity));
        setHeight(ScreenUtil.getScreenHeightPixels(activity));
        setAnimationStyle(R.style.photoWindowStyle);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#99000000"));
        setBackgroundDrawable(dw);
        animationIn = AnimationUtils.loadAnimation(activity, R.anim.photo_album_show);
        animationOut = AnimationUtils.loadAnimation(activity, R.anim.photo_album_dismiss);
        initView();
    }

    public void initView() {
        id_ll_root = (LinearLayout) window.findViewById(R.id.id_ll_root);
        adapter = new PhotoFolderAdapter(mActivity);
        recyclerView = (RecyclerView) window.findViewById(R.id.folder_list);
        // The list is fixed at 300 dp tall; taps on the root that the list does not take close the
        // popup.
        recyclerView.getLayoutParams().height = UIUitls.dp2px(mActivity, 300);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(adapter);
        id_ll_root.setOnClickListener(this);
    }

    public void bindFolder(List<LocalMediaFolder> folders) {
        adapter.bindFolderData(folders);
    }

    public void setPictureTitleView(TextView picture_title) {
        this.picture_title = picture_title;
    }

    @Override
    public void showAsDropDown(View anchor) {
        try {
            // From Android N the height is set to the space between the anchor's visible bottom
            // and the display bottom; e.g. a 2000 px display with the anchor ending at 300 px
            // gives 1700 px.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                setHeight(h);
            }
            super.showAsDropDown(anchor);
            // Resets the guard so the next dismiss call runs its animation.
            isDismiss = false;
            recyclerView.startAnimation(animationIn);
            picture_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.choosephoto_up, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(PhotoFolderAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }


    @Override
    public void dismiss() {
        // Ignores calls while a dismissal animation is already running.
        if (isDismiss) {
            return;
        }
        isDismiss = true;
        picture_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.choosephoto_down, 0);
        recyclerView.startAnimation(animationOut);
        dismiss();
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismiss = false;
                // On API 16 and below the removal is posted to a Handler rather than run inside
                // the animation callback.
                if (Build.VERSION.SDK_INT <= 16) {
                    dismiss4Pop();
                } else {
                    PhotoFolderPopWindow.super.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Posts the real dismissal to the looper of the calling thread, because the Handler is created
     * on that thread.
     */
    private void dismiss4Pop() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                PhotoFolderPopWindow.super.dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Goes through the animated dismiss rather than closing the popup at once.
        if (v.getId() == R.id.id_ll_root) {
            dismiss();
        }
    }
}
