/*
 * Base Fragment that reports page enter and leave to an analytics presenter, driven by three
 * signals: resume and pause, show and hide, and the user-visible hint used by pagers. mIsEnter
 * records whether an enter is outstanding, so onPause and a hint change leave only an entered
 * page, while trackPageEnter and trackPageLeave are the only places that flip it and call the
 * presenter. Visibility also depends on every ancestor fragment, checked through isVisibleToUser.
 */
package com.melsania.thanos.core.framework;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melsania.sdk.analyticscenter.manager.AnalyticsFragmentPresenter;
import com.melsania.sdk.analyticscenter.manager.AnalyticsManager;
import com.melsania.thanos.core.framework.logger.ThaLog;

/**
 * Fragment基类
 *
 * 上报时机
 * 1. onResume: 判断 isVisibleToUser() && getUserVisibleHint()
 * 2. onPause: 判断 getUserVisibleHint() && mIsEnter
 * 3. onHiddenChanged/setUserVisibleHint
 */
public class BaseFragment extends Fragment {

    private AnalyticsFragmentPresenter mAnalyticsPresenter;
    private boolean mIsEnter;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is dereferenced here, so the fragment must already be attached when onCreate
        // runs.
        ThaLog.d("BaseFragment", this.getClass().getName() + " onCreate " +
            "this.getActivity():" + getActivity().getClass().getName());
        mAnalyticsPresenter = new AnalyticsFragmentPresenter(getActivity(), getPageName(), getMode());
        mAnalyticsPresenter.onCreate();
    }

    public void onResume() {
        super.onResume();
        ThaLog.d("BaseFragment", this.getClass().getName() + " onResume");
        // Both checks are needed: a pager page can be resumed while its own hint, or an ancestor's
        // hint, is false, and it must not count as entered then.
        if (getUserVisibleHint() && isVisibleToUser()) {
            ThaLog.d("BaseFragment", this.getClass().getName() + " onResume getUserVisibleHint():" +
                getUserVisibleHint() + " isVisibleToUser():" + isVisibleToUser() + " mIsEnter:" +
                mIsEnter);
            trackPageEnter();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ThaLog.d("BaseFragment", this.getClass().getName() + " onHiddenChanged:" + hidden +
            " mIsEnter:" + mIsEnter);
        // Showing enters and hiding leaves regardless of mIsEnter or the user-visible hint.
        if (!hidden) {
            trackPageEnter();
        } else {
            trackPageLeave();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ThaLog.d("BaseFragment", this.getClass().getName() + " setUserVisibleHint isVisibleToUser:" +
            isVisibleToUser + " " +
            "isResumed():" + isResumed() + " isVisibleToUser():" + isVisibleToUser() + " " +
            "mIsEnter:" + mIsEnter);
        // Runs before super, so the parameter, not getUserVisibleHint, carries the new value;
        // outside the resumed state nothing is tracked here and onResume decides later.
        if (isResumed()) {
            if (isVisibleToUser && isVisibleToUser()) {
                trackPageEnter();
            } else if (mIsEnter) {
                trackPageLeave();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void onPause() {
        super.onPause();
        ThaLog.d("BaseFragment", this.getClass().getName() + " onPause mIsEnter:" + mIsEnter);
        // Example: a pager page with hint true that entered on resume leaves here; a page whose
        // hint is false never entered, so nothing is sent.
        if (getUserVisibleHint() && mIsEnter) {
            trackPageLeave();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ThaLog.d("BaseFragment", this.getClass().getName() + " onStop mIsEnter:" + mIsEnter);
        mAnalyticsPresenter.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThaLog.d("BaseFragment", this.getClass().getName() + " onDestroy mIsEnter:" + mIsEnter);
        mAnalyticsPresenter.onDestory();
    }

    protected String getPageName() {
        return this.getClass().getName();
    }

    protected AnalyticsFragmentPresenter.Mode getMode() {
        // A plugin class name containing "UMAnalyticsPlugin" selects UM_Fragment, and any other
        // plugin, or no plugin, selects UT_Fragment.
        Object plugin = AnalyticsManager.getInstance().getPlugin();
        if (plugin != null && plugin.getClass().getName().contains("UMAnalyticsPlugin")) {
            return AnalyticsFragmentPresenter.Mode.UM_Fragment;
        } else {
            return AnalyticsFragmentPresenter.Mode.UT_Fragment;
        }
    }

    private void trackPageEnter() {
        ThaLog.d("BaseFragment", "-----trackPageEnter:" + this.getClass().getName());
        mIsEnter = true;
        mAnalyticsPresenter.onResume();
    }

    private void trackPageLeave() {
        ThaLog.d("BaseFragment", "-----trackPageLeave:" + this.getClass().getName());
        mIsEnter = false;
        mAnalyticsPresenter.onPause();
    }

    /**
     * 判断类Fragment是否对用户可见
     * 判断依据：一直向上判断父Fragment, 如果有一个不是userVisibleHint, 返回为false
     *
     * @return
     */
    private boolean isVisibleToUser() {
        // Walks up the parent chain: a root fragment counts as visible, a BaseFragment parent must
        // have its hint set and be visible itself, and any other parent type makes the child
        // invisible. Example: the child of a BaseFragment whose hint is false returns false even
        // with its own hint true.
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null) { // 根节点
            return true;
        } else if (parentFragment instanceof BaseFragment) {
            return parentFragment.getUserVisibleHint() && ((BaseFragment) parentFragment).isVisibleToUser() ? true : false;
        } else {
            return false;
        }
    }
}
