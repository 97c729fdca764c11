/*
 * Base for presenter-backed screens. onCreate runs a fixed order of hooks, gets the presenter from
 * createPresenter and attaches this activity as its view, and onDestroy detaches it. The standard
 * title-bar views are looked up after the layout is set, and every helper that uses them checks
 * for null, so a layout may leave any of them out. It also has navigation shortcuts and one
 * waiting dialog, which is dismissed on destroy.
 */
package com.melsania.mofun.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.MofunBaseActivity;
import com.melsania.mofun.utils.GlideUtil;
import com.melsania.mofun.view.dialog.LoadingDialog;
import com.melsania.thanos.utils.UrlUtils;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * V is the view type the presenter expects, and the unchecked cast in onCreate needs the subclass
 * to implement V.
 */
public abstract class BasePresenterActivity<V, T extends BasePresenter<V>> extends MofunBaseActivity {

    protected T mPresenter;
    protected ImageView ivBack;
    protected LinearLayout llUserInfo;
    protected RoundedImageView ivAvatar;
    protected TextView tvNick;
    protected TextView tvTitle;
    protected ImageView ivShare;

    protected abstract T createPresenter();
    protected abstract int provideContentViewId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before the presenter and the layout exist, so overrides must not touch views
        // or mPresenter.
        init();
        this.mPresenter = createPresenter();
        if (mPresenter != null){
            this.mPresenter.attachView((V) this);
        }
        // The layout must be set before initView, because findViewById finds nothing until then;
        // initListener runs last so the views it wires are already found.
        setContentView(provideContentViewId());
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, while the activity's window still
        // exists.
        hideWaitingDialog();
        super.onDestroy();
        if (mPresenter != null){
            this.mPresenter.detachView();
        }
    }

    /**
     * 子类可重载该方法进行初始化操作
     */
    public void init() {

    }

    /**
     * 子类可重载该方法进行view的初始化操作
     */
    public void initView() {
        // Each field may be null if the layout lacks that id; overrides should call super to keep
        // the title helpers working.
        ivBack = findViewById(R.id.ivBack);
        llUserInfo = findViewById(R.id.llUserInfo);
        ivAvatar = findViewById(R.id.ivAvatar);
        tvNick = findViewById(R.id.tvNick);
        tvTitle = findViewById(R.id.tvTitle);
        ivShare = findViewById(R.id.ivShare);
    }

    /**
     * 子类可重载该方法进行data的初始化操作
     */
    public void initData() {

    }

    /**
     * 子类可重载该方法进行监听设置操作
     */
    public void initListener() {
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickBack();
                }
            });
        }
        if (ivShare != null) {
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickShare();
                }
            });
        }
    }
    /**
     * 子类可重载该方法进行界面跳转
     *
     * @param intent
     */
    public void jumpToActivity(Intent intent) {
        startActivity(intent);
    }

    public void jumpToActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        startActivityForResult(intent, requestCode, options);
    }

    public void jumpToActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    public void jumpToActivityAndClearTask(Class clazz) {
        Intent intent = new Intent(this, clazz);
        // NEW_TASK with CLEAR_TASK makes the target the only activity in a new task, and finish
        // also closes this one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void jumpToActivityAndClearTop(Class clazz) {
        Intent intent = new Intent(this, clazz);
        // CLEAR_TOP returns to an existing instance of the target and closes the activities above
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    protected void setTitle(String title) {
        if (tvTitle != null) {
            // A null or empty title hides the view instead of showing blank text.
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    /**
     * 设置用户信息
     *
     * @param nick
     * @param avatar
     */
    protected void setUserInfo(String avatar, String nick) {

        if (llUserInfo != null) {
            // The container is hidden only when both avatar and nick are empty.
            llUserInfo.setVisibility(TextUtils.isEmpty(avatar) && TextUtils.isEmpty(nick) ? View.GONE : View.VISIBLE);
        }
        if (ivAvatar != null) {
            // The avatar URL goes through ossUrlWraper with the fixed 31, 31 arguments, and the
            // default avatar is both placeholder and error image.
            avatar = UrlUtils.ossUrlWraper(this, avatar, 31, 31);
            GlideUtil glideUtil = new GlideUtil();
            glideUtil.showRoundedImage(this,avatar,R.mipmap.ic_avatar_default,R.mipmap.ic_avatar_default,ivAvatar);


        }
        if (tvNick != null) {
            tvNick.setText(nick);
        }
    }

    public void clickShare(){

    }

    /**
     * 设置分享是否可见
     * @param isVisible
     */
    public void setShareVisible(boolean isVisible){
        if (ivShare != null){
            ivShare.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 子类可重写该方法设置监听事件, 点击返回事件
     */
    public void clickBack() {
        finish();
    }

    /**
     * 分享
     * @param data
     */
    public void onShare(Bundle data){

    }

    private LoadingDialog mDialogWaiting;

    public void showWaitingDialog() {
        // Any earlier dialog is closed first, so a second call still leaves only one dialog on
        // screen.
        hideWaitingDialog();
        mDialogWaiting = new LoadingDialog.Builder(this).build();
        if (mDialogWaiting != null && !mDialogWaiting.isShowing()) {
            mDialogWaiting.show();
        }
    }

    public void hideWaitingDialog() {
        // The reference is cleared only after a dialog that was showing is dismissed.
        if (mDialogWaiting != null && mDialogWaiting.isShowing()) {
            mDialogWaiting.dismiss();
            mDialogWaiting = null;
        }
    }
}

// end of file
