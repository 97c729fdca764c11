/*
 * Shows one diary entry and its comments, driven by DiaryDetailPresenter. The diary, a target
 * comment position and two ids come from the intent and go to the presenter, which gets its views
 * back through the IDiaryDetailView getters. A refresh reloads through getData, while load-more
 * fetches further comment pages with getPostRemarkInfos(true). A local broadcast receiver forwards
 * updated comments to the presenter. A new intent rebuilds the presenter and triggers a refresh,
 * and scroolToCommont collapses the app bar after layout.
 */
package com.melsania.mofun.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.entity.goal.PostRemarkInfo;
import com.melsania.mofun.mvp.presenter.DiaryDetailPresenter;
import com.melsania.mofun.mvp.view.IDiaryDetailView;
import com.melsania.mofun.view.dialog.MofunShareDialog;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;
import com.melsania.mofun.view.smartrefresh.listener.OnLoadMoreListener;
import com.melsania.mofun.view.smartrefresh.listener.OnRefreshListener;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.google.android.material.appbar.AppBarLayout;

public class DiaryDetailActivity extends BasePresenterActivity<IDiaryDetailView, DiaryDetailPresenter> implements IDiaryDetailView,
        OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    private static final String TAG = "DiaryDetailActivity";

    private DiaryInfo diaryInfo;
    /**
     * Defaults to -1 when the intent has no "to_comment_position"; the presenter receives it
     * unchanged.
     */
    private int toPosition = -1;
    private RefreshLayout refreshLayout;
    private LinearLayout diaryHeader;
    private RecyclerView recyclerView;
    private TextView tvCommentHint;
    private AppBarLayout appBarLayout;

    private String diaryId = "";
    private String shareDiaryId = "";

    @Override
    public void init() {
        super.init();

        getIntentParams(getIntent());
        //注册接受本地消息
        IntentFilter intentFilter = new IntentFilter("update_comment");
        // The receiver stays registered until onDestroy unregisters it, so comment updates arrive
        // even while the activity is in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    private void getIntentParams(Intent intent) {
        diaryInfo = intent.getParcelableExtra("diary_info");
        toPosition = intent.getIntExtra("to_comment_position", -1);
        diaryId = intent.getStringExtra("id");
        shareDiaryId = intent.getStringExtra("shareId");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent); // the presenter reads "from_goal_detail" from it
        getIntentParams(intent);
        mPresenter.detachView();
        // createPresenter passes getIntent(), so the setIntent above must come first or the new
        // presenter would see the old intent's extras. The old presenter is detached before it is
        // replaced.
        mPresenter = createPresenter();
        mPresenter.attachView(this);
        mPresenter.init();
        // autoRefresh goes through onRefresh, which reloads the diary for the new ids.
        refreshLayout.autoRefresh();
    }

    @Override
    protected DiaryDetailPresenter createPresenter() {
        return new DiaryDetailPresenter(this, diaryInfo, toPosition, diaryId, shareDiaryId, getIntent());
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_diary_detail;
    }

    @Override
    public void initView() {
        super.initView();
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        appBarLayout = findViewById(R.id.appBarLayout);
        diaryHeader = findViewById(R.id.diaryHeader);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);

        tvCommentHint = findViewById(R.id.tvCommentHint);

        setTitle(getString(R.string.diary_detail_page_name));

        mPresenter.init();
    }

    @Override
    public void initData() {
        super.initData();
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
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh reloads the diary itself, while load-more below asks only for the next page of
        // comments.
        mPresenter.getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mPresenter.getPostRemarkInfos(true);
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public LinearLayout getDiaryHeader() {
        return diaryHeader;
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
    public void onClick(View v) {
        if (v.getId() == R.id.tvCommentHint) {
            mPresenter.showComment();
        }
    }

    public void scroolToCommont() {
        // The measured height is known only after layout, so the offset is applied from a
        // global-layout callback.
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16. On older versions the
                // listener stays in place and runs again on every layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (appBarLayout.getViewTreeObserver().isAlive()) {
                        appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                if (behavior != null && behavior instanceof AppBarLayout.Behavior) {
                    // Offsetting by minus the full height collapses the bar entirely. For example,
                    // a 540 px bar gets offset -540, which moves it fully out of view above the
                    // list.
                    int height = appBarLayout.getMeasuredHeight();
                    ((AppBarLayout.Behavior)behavior).setTopAndBottomOffset(-height);
                }
            }
        });
    }

    @Override
    public void clickShare() {
        // Sharing needs the loaded diary; until the presenter has one, a tap is only logged.
        if(mPresenter == null||mPresenter.getDiary() == null){
            ThaLog.i(TAG,"share presenter or diary is null!");
            return;
        }
        //用于存储需要分享的日记
        DiaryInfo tmpDiary;
        tmpDiary = mPresenter.getDiary();
        ThaLog.d(TAG,"clickShare " + tmpDiary.toString());
        // The diary's encrypted id is passed next to the diary object, along with this page's
        // name.
        MofunShareDialog.show(this, tmpDiary, tmpDiary.getDiaryIdEncrypt(), getPageName(),"share");
    }

    public int getAppBarHeight() {
        // Returns 0 until the app bar has been found.
        if (null != appBarLayout) {
            return appBarLayout.getHeight();
        }
        return 0;
    }

    @Override
    protected String getPageName() {
        return "diary_detail";
    }

    /**
     * 本地广播接收器
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("update_comment".equals(intent.getAction())) {
                // The parcel is passed on as received, so a broadcast without "comment_info" hands
                // the presenter null.
                PostRemarkInfo postRemarkInfo = intent.getParcelableExtra("comment_info");
                //修改本地更新状态
                mPresenter.updatePostRemarkInfo(postRemarkInfo);
            }
        }
    };


}
