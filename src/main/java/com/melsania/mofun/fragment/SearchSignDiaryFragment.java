/*
 * Lists diary entries that match a search keyword, with pull-to-refresh and load-more paging.
 * Pages come from MofunNet.homePageSearchList, 10 rows at a time, and pageNum counts from 1. Rows
 * are appended to mDiaryList, the same list the adapter was built with, so every change is
 * followed by notifyDataSetChanged. The first load runs through autoRefresh the first time the
 * fragment becomes visible after its view exists. A failed or empty first page puts an error or
 * no-data view into diaryContainer and disables refresh and load-more. hideAllView undoes both at
 * the start of every load.
 */
package com.melsania.mofun.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.adapter.RecommendSignDiaryAdapter;
import com.melsania.mofun.entity.BasePageWraper;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.view.ErrorViewCreater;
import com.melsania.mofun.view.smartrefresh.SmartRefreshLayout;
import com.melsania.mofun.widget.dynamictab.LazyFragment;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class SearchSignDiaryFragment extends LazyFragment {
    /**
     * These fields belong to each instance and are read from its arguments.
     */
    private String mSourcePage;
    private String mKeyWord;

    private View rootView;
    private RecommendSignDiaryAdapter mAdapter;
    /**
     * Handed to the adapter in onCreateView and only changed in place, never replaced, so the
     * adapter keeps seeing the same list.
     */
    private List<DiaryInfo> mDiaryList = new ArrayList<>();
    /**
     * While true, the next onVisible starts an autoRefresh. It is set true again in onCreateView,
     * so a recreated view loads once more.
     */
    private boolean isAutoRefresh = true;
    private FrameLayout diaryContainer;
    private View errorView;
    private View nodataView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Next page to request. It only moves forward after a successful page that reports
     * hasNextPage; for example, page 1 with more to come sets it to 2, and the next load-more asks
     * for page 2.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    public static SearchSignDiaryFragment newInstance(Bundle bundle) {
        SearchSignDiaryFragment fragment = new SearchSignDiaryFragment();
        fragment.setArguments(bundle);
        if (null != bundle) {
            fragment.mSourcePage = bundle.getString("sourcepage");
            fragment.mKeyWord = bundle.getString("keyword");
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fields set in newInstance are lost if the system recreates the fragment, but arguments
        // are kept, so the keyword is read again here.
        initBundleData();
        rootView = inflater.inflate(R.layout.fragment_recommend_sign, container, false);
        diaryContainer = (FrameLayout) rootView.findViewById(R.id.target_diary_container);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recommend_sign_diary_recycleview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RecommendSignDiaryAdapter(mDiaryList);
        recyclerView.setAdapter(mAdapter);
        initRefresh(rootView);
        // A newly created view has no rows yet, so the next onVisible must load again.
        isAutoRefresh = true;
        return rootView;
    }

    private void initBundleData() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            mSourcePage = arguments.getString("sourcepage");
            mKeyWord = arguments.getString("keyword");
        }
    }

    private void initRefresh(View view) {
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // A pull-down starts over: it empties the list and resets pageNum to 1 before requesting.
        mRefreshLayout.setOnRefreshListener((refreshLayout) -> {
            mDiaryList.clear();
            mAdapter.notifyDataSetChanged();
            pageNum = 1;
            loadData();
        });
        // Load-more requests whatever pageNum the last success left, with no reset.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData());
    }

    private void loadData() {
        // Removes any overlay left by the previous attempt and turns refresh and load-more back on
        // before the request goes out.
        hideAllView();
        MofunNet.getInstance().homePageSearchList(pageNum, pageSize, mKeyWord, new MofunAbsCallback<BasePageWraper<DiaryInfo>>() {
            @Override
            public void onSuccess(BasePageWraper<DiaryInfo> result) {
                mRefreshLayout.closeHeaderOrFooter();
                List<DiaryInfo> data = result.rows;
                if (data != null && data.size() > 0) {
                    // Page 1 replaces the list instead of adding to it, so an old first page never
                    // stays above the new one.
                    if (pageNum == 1) {
                        mDiaryList.clear();
                    }
                    mDiaryList.addAll(data);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty later page keeps the rows already shown; only an empty first page
                    // shows the no-data view.
                    if (pageNum == 1) {
                        showNoDataView();
                    }
                }
                // Without a next page the footer shows no more data and pageNum stays put;
                // otherwise the footer is reset and pageNum moves on.
                if (!result.hasNextPage) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.setNoMoreData(false);
                    pageNum++;
                }
            }

            // Both the server-failure path and the network-error path lead to the same error
            // handling.
            @Override
            public void Failure(ApiResponse result) {
                showErrorView();
            }

            @Override
            public void NetError() {
                showErrorView();
            }
        });
    }

    private void showErrorView() {
        if (mRefreshLayout != null) {
            mRefreshLayout.closeHeaderOrFooter();
        }
        // A later page that fails only closes the footer and keeps the rows. pageNum was not
        // increased, so the next load-more asks for the same page again.
        if (pageNum > 1) {
            return;
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        }
        // Added only once; hideAllView clears the field so a later failure can add a new error
        // view.
        if (errorView == null) {
            // Retry works like a pull-down: it empties the list, goes back to page 1 and loads.
            errorView = ErrorViewCreater.create(getContext(), ErrorViewCreater.ErrorViewType.LOAD_ERROR, v -> {
                mDiaryList.clear();
                mAdapter.notifyDataSetChanged();
                pageNum = 1;
                loadData();
            });
            diaryContainer.addView(errorView);
        }
    }

    /**
     * Resets the container to just the list; refresh and load-more come back on even if an overlay
     * had turned them off.
     */
    private void hideAllView() {
        if (errorView != null) {
            diaryContainer.removeView(errorView);
            errorView = null;
        }

        if (nodataView != null) {
            diaryContainer.removeView(nodataView);
            nodataView = null;
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(true);
            mRefreshLayout.setEnableLoadMore(true);
        }
    }

    private void showNoDataView() {
        if (mRefreshLayout != null) {
            mRefreshLayout.closeHeaderOrFooter();
        }

        // Callers only reach this with pageNum 1, so the guard matters only if that changes.
        if (pageNum > 1) {
            return;
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        }
        if (nodataView == null) {
            // Unlike the error view, this view has no click callback.
            nodataView = ErrorViewCreater.create(getContext(), ErrorViewCreater.ErrorViewType.NODATA);
            diaryContainer.addView(nodataView);
        }
    }

    @Override
    protected String getPageName() {
        return "index_diary";
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Each time the page becomes visible it may trigger the one pending auto refresh.
        initData();
    }

    private void initData() {
        // If onVisible comes before onCreateView there is no layout yet, so nothing loads here.
        if (mRefreshLayout == null) {
            return;
        }
        if (isAutoRefresh) {
            // autoRefresh starts the refresh whose listener from initRefresh loads page 1. The
            // flag is cleared so that later onVisible calls do not reload.
            mRefreshLayout.autoRefresh();
            isAutoRefresh = false;
        }

    }
}
