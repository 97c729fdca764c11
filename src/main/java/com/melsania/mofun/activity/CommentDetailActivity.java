/*
 * Shows one comment and its replies in a refreshable list driven by CommentDetailPresenter. The
 * activity reads the comment and speak id from its intent, builds the presenter from them, and
 * gives the presenter its views through the ICommentDetailView getters. Pull-to-refresh calls
 * getData(false) for a fresh load, and load-more calls getData(true) for the next page. A new
 * intent replaces the presenter with one built from the new extras and reloads at once.
 */
package com.melsania.mofun.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.entity.goal.PostRemarkInfo;
import com.melsania.mofun.mvp.presenter.CommentDetailPresenter;
import com.melsania.mofun.mvp.view.ICommentDetailView;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;
import com.melsania.mofun.view.smartrefresh.listener.OnLoadMoreListener;
import com.melsania.mofun.view.smartrefresh.listener.OnRefreshListener;
import com.google.android.material.appbar.AppBarLayout;

public class CommentDetailActivity extends BasePresenterActivity<ICommentDetailView, CommentDetailPresenter> implements ICommentDetailView,
        OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    private PostRemarkInfo postRemarkInfo;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView tvCommentHint;
    private RelativeLayout rlCommentHeader;
    private AppBarLayout appBarLayout;
    /**
     * getIntentParams overwrites this with null when the intent lacks "speak_id".
     */
    private String speakId = "";


    @Override
    public void init() {
        super.init();
        getIntentParams(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fields are refreshed before createPresenter because the new presenter takes them as
        // constructor arguments. getIntent() still returns the first intent, since setIntent is
        // not called; only the fields carry the new extras.
        getIntentParams(intent);
        // The old presenter is detached first so it stops updating this view.
        mPresenter.detachView();
        mPresenter = createPresenter();
        mPresenter.attachView(this);
        mPresenter.init();
        mPresenter.getData(false);
    }

    private void getIntentParams(Intent intent) {
        postRemarkInfo = intent.getParcelableExtra("comment_info");
        speakId = intent.getStringExtra("speak_id");
    }

    @Override
    protected CommentDetailPresenter createPresenter() {
        return new CommentDetailPresenter(this, postRemarkInfo, speakId);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public void initView() {
        super.initView();
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        appBarLayout = findViewById(R.id.appBarLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        rlCommentHeader = findViewById(R.id.rlCommentHeader);
        tvCommentHint = findViewById(R.id.tvCommentHint);
        // The hint is built from R.string.reply_hint and the speaker's name, and is set only when
        // the intent carried a comment.
        if (postRemarkInfo != null) {
            tvCommentHint.setText(String.format(getString(R.string.reply_hint), postRemarkInfo.getSpeakUserName()));
        }

        setTitle(getString(R.string.comment_detail_page_name));
        setShareVisible(false);

        mPresenter.init();
    }

    @Override
    public void initData() {
        super.initData();
        // autoRefresh fires onRefresh, so the first load goes through getData(false) just like a
        // manual pull.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        tvCommentHint.setOnClickListener(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mPresenter.getData(true);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPresenter.getData(false);
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public TextView getTvCommentHint() {
        return tvCommentHint;
    }

    @Override
    public RelativeLayout getRlCommentHeader() {
        return rlCommentHeader;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvCommentHint) {
            // Tapping the reply hint is the only click handled; it asks the presenter to open
            // comment input.
            mPresenter.showComment();
        }
    }

    public int getAppBarHeight() {
        // Returns 0 until the app bar has been found; after that it returns the laid-out height,
        // which is also 0 before the first layout.
        if (null != appBarLayout) {
            return appBarLayout.getHeight();
        }
        return 0;
    }
}
