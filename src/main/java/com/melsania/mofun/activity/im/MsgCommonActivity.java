/*
 * Shows one list of message notifications (comments, likes, followers, activity or assistant),
 * chosen by an int extra or a fallback tab string in the launching intent. getIntentParams turns
 * the intent into msgPageType and a title, createPresenter hands that type to the presenter, and
 * the pull-to-refresh layout drives loading through getData. When a new intent reaches the running
 * activity, the type and title are read again and the presenter is replaced by a fresh one bound
 * to the new type. An intent whose type matches none of the five shows a toast and finishes the
 * activity.
 */
package com.melsania.mofun.activity.im;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.entity.im.MsgPageType;
import com.melsania.mofun.mvp.presenter.im.MsgCommonPresenter;
import com.melsania.mofun.mvp.view.im.IMsgCommonView;
import com.melsania.mofun.view.smartrefresh.SmartRefreshLayout;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;
import com.melsania.mofun.view.smartrefresh.listener.OnLoadMoreListener;
import com.melsania.mofun.view.smartrefresh.listener.OnRefreshListener;
import com.melsania.thanos.utils.ToastUtil;

public class MsgCommonActivity extends BasePresenterActivity<IMsgCommonView, MsgCommonPresenter> implements IMsgCommonView, OnRefreshListener, OnLoadMoreListener {

    private static final String TAG = "MsgCommonActivity";

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private MsgPageType msgPageType;
    private String mTitle;

    @Override
    public void init() {
        super.init();
        // Sets msgPageType and mTitle, which createPresenter and initView read; initData relies on
        // msgPageType staying null when the type is unknown.
        getIntentParams(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls see the new extras.
        setIntent(intent);
        getIntentParams(intent);
        setTitle(mTitle);
        // The old presenter is detached before a new one is built from the freshly read
        // msgPageType, attached and initialised, so only the presenter for the new page type stays
        // attached to this view.
        mPresenter.detachView();
        mPresenter = createPresenter();
        mPresenter.attachView(this);
        mPresenter.init();
        // Re-reads the type and title from the new intent (getPageName reads it too), then reloads
        // the list for it.
        mRefreshLayout.autoRefresh();
    }

    /**
     * Maps the resolved int onto a page type and title: a type equal to
     * MsgPageType.LIKE.getValue() yields LIKE and the str_like title. On no match both fields keep
     * their earlier values (null on first launch) and the activity finishes.
     */
    private void getIntentParams(Intent intent) {
        int type = getType(intent);

        if (type == MsgPageType.COMMENT.getValue()) {
            msgPageType = MsgPageType.COMMENT;
            mTitle = getString(R.string.str_comment);
        } else if (type == MsgPageType.LIKE.getValue()) {
            msgPageType = MsgPageType.LIKE;
            mTitle = getString(R.string.str_like);
        } else if (type == MsgPageType.FOLLOW.getValue()) {
            msgPageType = MsgPageType.FOLLOW;
            mTitle = getString(R.string.str_fans);
        } else if (type == MsgPageType.ACTIVITY.getValue()) {
            msgPageType = MsgPageType.ACTIVITY;
            mTitle = getString(R.string.str_activity);
        } else if (type == MsgPageType.ASSISTANT.getValue()) {
            msgPageType = MsgPageType.ASSISTANT;
            mTitle = getString(R.string.str_assistant);
        } else {
            ToastUtil.showToast(this, "未知页面类型");
            finish();
        }
    }

    private int getType(Intent intent) {
        // -1 marks a missing int extra; only then is the string extra "tab" consulted.
        int type = intent.getIntExtra("msg_page_type", -1);
        if (type == -1) {
            String tab = intent.getStringExtra("tab");
            // A null or empty tab returns -1 at once. The tab fallback recognises only the
            // COMMENT, LIKE and FOLLOW names, so ACTIVITY and ASSISTANT pages can be reached only
            // through the int extra, and an unmatched tab also leaves -1.
            if (TextUtils.isEmpty(tab)) {
                return type;
            }
            if (TextUtils.equals(MsgPageType.COMMENT.getName(), tab)) {
                type = MsgPageType.COMMENT.getValue();
            } else if (TextUtils.equals(MsgPageType.LIKE.getName(), tab)) {
                type = MsgPageType.LIKE.getValue();
            } else if (TextUtils.equals(MsgPageType.FOLLOW.getName(), tab)) {
                type = MsgPageType.FOLLOW.getValue();
            }
        }

        return type;
    }

    @Override
    protected MsgCommonPresenter createPresenter() {
        return new MsgCommonPresenter(this, msgPageType);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_msg_common;
    }

    @Override
    public void initView() {
        super.initView();

        mRefreshLayout = findViewById(R.id.refreshLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(layoutManager);

        setTitle(mTitle);
        setShareVisible(false);
    }

    @Override
    public void initData() {
        super.initData();
        if (msgPageType == null) {
            return; // unknown type: finishing, nothing to load
        }

        mPresenter.init();
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void initListener() {
        super.initListener();

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public SmartRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // false marks a pull-to-refresh; onLoadMore passes true instead.
        mPresenter.getData(false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mPresenter.getData(true);
    }

    @Override
    protected String getPageName() {
        // Resolves the type from the current intent rather than from msgPageType, using the same
        // int-then-tab rules; an unknown type falls back to the base page name.
        int type = getType(getIntent());
        if (type == MsgPageType.COMMENT.getValue()) {
            return "message_comment";
        }

        if (type == MsgPageType.LIKE.getValue()) {
            return "message_like";
        }

        if (type == MsgPageType.FOLLOW.getValue()) {
            return "message_attention";
        }

        if (type == MsgPageType.ACTIVITY.getValue()) {
            return "message_activity";
        }

        if (type == MsgPageType.ASSISTANT.getValue()) {
            return "message_assistant";
        }

        return super.getPageName();
    }

    /**
     * Public wrapper around the protected getPageName result.
     */
    public String getAnalyticsPageName() {
        return getPageName();
    }
}
