/*
 * Fragment counterpart of the presenter base. onCreate calls init and attaches a presenter,
 * onCreateView inflates the layout and finds the title-bar views, and onActivityCreated runs
 * initData and then initListener. Visibility, hidden, configuration and destroy events are passed
 * on to a SimpleImmersionProxy so the immersion status bar follows the fragment. Navigation
 * helpers go through the host activity, which must be a BasePresenterActivity. The other hooks are
 * empty defaults for subclasses.
 */
package com.melsania.mofun.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.utils.GlideUtil;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;
import com.melsania.thanos.core.framework.BaseFragment;
import com.melsania.thanos.utils.UrlUtils;
import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.gyf.immersionbar.components.SimpleImmersionProxy;
import com.makeramen.roundedimageview.RoundedImageView;

public abstract class BasePresenterFragment<V, T extends BasePresenter<V>> extends BaseFragment implements SimpleImmersionOwner {
    /**
     * Created along with the fragment, so every forwarding method below always has a proxy to
     * call.
     */
    private SimpleImmersionProxy mSimpleImmersionProxy = new SimpleImmersionProxy(this);
    /**
     * Set in onCreateView, so it is null before the view is created.
     */
    public Activity mActivity;
    protected T mPresenter;

    protected RelativeLayout titleBarRoot;
    protected ImageView ivBack;
    protected LinearLayout llUserInfo;
    protected RoundedImageView ivAvatar;
    protected TextView tvNick;
    protected TextView tvTitle;
    protected ImageView ivShare;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before any view exists, so overrides must not touch the title-bar fields.
        init();
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // The unchecked cast needs the subclass to implement V.
            mPresenter.attachView((V) this);
        }
    }

    protected abstract T createPresenter();

    protected abstract int provideContentViewId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.mActivity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(provideContentViewId(), container, false);
        // Views are looked up on the inflated root, because getView returns nothing until
        // onCreateView returns.
        initView(root);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSimpleImmersionProxy.onActivityCreated(savedInstanceState);
        // Data and listeners come after the view exists, so initData overrides can update views
        // and initListener can find ivBack and ivShare.
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached only when the fragment itself is destroyed, not when only its
        // view is.
        super.onDestroy();
        mSimpleImmersionProxy.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mSimpleImmersionProxy.onHiddenChanged(hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSimpleImmersionProxy.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    public void init() {
        //子类可重载该方法进行初始化操作
    }


    public void initView(View root) {
        // Each field may be null; setTitleBarBgColor does nothing if the layout has no
        // titleBarRoot.
        titleBarRoot = root.findViewById(R.id.titleBarRoot);
        ivBack = root.findViewById(R.id.ivBack);
        llUserInfo = root.findViewById(R.id.llUserInfo);
        ivAvatar = root.findViewById(R.id.ivAvatar);
        tvNick = root.findViewById(R.id.tvNick);
        tvTitle = root.findViewById(R.id.tvTitle);
        ivShare = root.findViewById(R.id.ivShare);
    }

    public void initData() {
        //子类可重载该方法进行数据请求操作
    }

    public void initListener() {
        //子类可重载该方法进行监听设置操作
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back and share taps go to onBack and onShare, which subclasses can override.
                    onBack();
                }
            });
        }
        if (ivShare != null) {
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShare();
                }
            });
        }
    }

    /**
     * 页面跳转方法
     *
     * @param intent
     */
    public void jumpToActivity(Intent intent) {
        ((BasePresenterActivity) getActivity()).jumpToActivity(intent);
    }

    /**
     * These helpers cast the host to BasePresenterActivity and throw ClassCastException when it is
     * another kind of activity.
     */
    public void jumpToActivity(Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        ((BasePresenterActivity) getActivity()).jumpToActivity(intent);
    }

    public void jumpToActivityAndClearTask(Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        // After starting the target, the host is finished so it is not left behind in the old
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ((BasePresenterActivity) getActivity()).jumpToActivity(intent);
        getActivity().finish();
    }

    public void jumpToActivityAndClearTop(Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        // The flagged Intent goes through the host's jumpToActivity(Intent), so an override of
        // that method sees it as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((BasePresenterActivity) getActivity()).jumpToActivity(intent);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    protected void setTitle(String title) {
        if (tvTitle != null) {
            // A null or empty title hides the view.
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
            // Hidden only when both avatar and nick are empty.
            llUserInfo.setVisibility(TextUtils.isEmpty(avatar) && TextUtils.isEmpty(nick) ? View.GONE : View.VISIBLE);
        }

        if (ivAvatar != null) {
            // Same avatar handling as the activity: the URL goes through ossUrlWraper with 31, 31,
            // and the default avatar is both placeholder and error image.
            avatar = UrlUtils.ossUrlWraper(getActivity(), avatar, 31, 31);
            GlideUtil glideUtil = new GlideUtil();
            glideUtil.showRoundedImage(this.getActivity(), avatar, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default, ivAvatar);
        }
        if (tvNick != null) {
            tvNick.setText(nick);
        }
    }

    /**
     * 设置回退图标
     *
     * @param isVisible
     */
    protected void setBackVisible(boolean isVisible) {
        if (ivBack != null) {
            ivBack.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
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
     * 设置backimg
     *
     * @param resId
     */
    protected void setBackImage(int resId) {
        if (ivBack != null) {
            ivBack.setImageResource(resId);
        }
    }

    /**
     * 设置shareimg
     * @param resId
     */
    protected void setShareImage(int resId){
        if (ivShare != null){
            ivShare.setImageResource(resId);
        }
    }

    /**
     * 设置标题背景颜色
     *
     * @param color
     */
    protected void setTitleBarBgColor(int color) {
        if (titleBarRoot != null) {
            // Takes a color value, not a color resource id.
            titleBarRoot.setBackgroundColor(color);
        }
    }

    /**
     * 设置头像监听
     *
     * @param listener
     */
    public void setUserInfoClickListener(View.OnClickListener listener) {
        if (llUserInfo != null) {
            // Only the user-info container gets this listener, and passing null removes the
            // previous one.
            llUserInfo.setOnClickListener(listener);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 公共事件模块
    ///////////////////////////////////////////////////////////////////////////
    public void onBack() {
        // The default back action finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    /**
     * 分享
     */
    public void onShare(){

    }

    /**
     * 刷新更新空头
     *
     * @param totalHeight 总共的高度
     */
    public void onUpdaEmptyHeight(int totalHeight) {

    }

    /**
     * 加载更多
     *
     * @param refreshLayout 加载更多时触发
     */
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    /**
     * 刷新
     *
     * @param refreshLayout 刷新时触发
     */
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }
}

// end of file
