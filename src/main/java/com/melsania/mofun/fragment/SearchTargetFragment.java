/*
 * Lists goal targets that match a search keyword, with pull-to-refresh and load-more paging. Pages
 * come from MofunNet.searchObjs, 10 rows at a time, and pageNum counts from 1. onCreateView makes
 * a new datas list and a TargetAdapter over it, and loadMoreDiary adds each page to that list. The
 * first load happens through autoRefresh when onVisible follows view creation. An empty or failed
 * first page puts a no-data or error view into diaryContainer and disables refresh and load-more
 * until the next load. Later pages that fail or come back empty leave the shown rows alone.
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
import com.melsania.mofun.adapter.TargetAdapter;
import com.melsania.mofun.entity.BasePageWraper;
import com.melsania.mofun.entity.home.TargetEntity;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.view.ErrorViewCreater;
import com.melsania.mofun.view.smartrefresh.SmartRefreshLayout;
import com.melsania.mofun.widget.dynamictab.LazyFragment;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class SearchTargetFragment extends LazyFragment {
    /**
     * These fields belong to each instance and are read from its arguments.
     */
    private String mSourcePage;
    /**
     * Read from the "keyword" argument both in newInstance and again in onCreateView. The second
     * read covers an instance the system recreated from its arguments.
     */
    private String mKeyWord;

    private View rootView;
    private TargetAdapter adapter;
    /**
     * A new list is made for each created view and passed to the adapter. It is only changed in
     * place after that, so the adapter and this field share one list.
     */
    private List<TargetEntity> datas;
    /**
     * Starts false, but onCreateView sets it true, so the first onVisible after a view exists
     * begins the load.
     */
    private boolean isAutoRefresh = false;
    private SmartRefreshLayout mRefreshLayout;
    private FrameLayout diaryContainer;
    private View errorView;
    private View nodataView;
    /**
     * The page to request next. It is raised only after a successful page whose hasNextPage is
     * true; for example, page 1 with hasNextPage true moves it to 2.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    public static SearchTargetFragment newInstance(Bundle bundle) {
        SearchTargetFragment fragment = new SearchTargetFragment();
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
        Bundle args = getArguments();
        if (args != null) {
            mSourcePage = args.getString("sourcepage");
            mKeyWord = args.getString("keyword");
        }
        rootView = inflater.inflate(R.layout.fragment_recommend_sign, container, false);
        diaryContainer = (FrameLayout) rootView.findViewById(R.id.target_diary_container);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recommend_sign_diary_recycleview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(mLayoutManager);
        datas = new ArrayList<>();
        adapter = new TargetAdapter(datas);
        recyclerView.setAdapter(adapter);

        initRefresh(rootView);
        isAutoRefresh = true;
        return rootView;
    }

    @Override
    protected boolean isFirstFragment() {
        // Returns true where SearchSignDiaryFragment keeps LazyFragment's default.
        return true;
    }

    @Override
    protected String getPageName() {
        // Shares this name with SearchResultFragment.
        return "index_target";
    }

    private void initRefresh(View view) {
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // A pull-down resets to page 1 and empties the list first, so the rows shown never mix two
        // searches.
        mRefreshLayout.setOnRefreshListener((refreshLayout) -> {
            datas.clear();
            adapter.notifyDataSetChanged();

            pageNum = 1;
            loadMoreDiary();
        });
        // Load-more sends the current pageNum, which the previous success has already moved
        // forward.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMoreDiary());
    }

    private void loadMoreDiary() {
        // Must run first: it removes any old error or no-data view and re-enables refresh and
        // load-more, which those views had disabled.
        hideAllView();
        MofunNet.getInstance().searchObjs(pageNum, pageSize, mKeyWord, new MofunAbsCallback<BasePageWraper<TargetEntity>>() {
            @Override
            public void onSuccess(BasePageWraper<TargetEntity> result) {
                // Closes whichever of header or footer started this load, whether or not the page
                // has rows.
                mRefreshLayout.closeHeaderOrFooter();
                List<TargetEntity> targetList = result.rows;
                if (targetList != null && targetList.size() > 0) {
                    // A non-empty page 1 replaces the list; later pages are added after it.
                    if (pageNum == 1) {
                        datas.clear();
                    }
                    datas.addAll(targetList);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page past the first shows nothing new, and the rows already loaded
                    // stay.
                    if (pageNum == 1) {
                        showNoDataView();
                    }
                }
                // With no next page the footer is locked to no more data. Otherwise it is unlocked
                // and pageNum goes up by one.
                if (!result.hasNextPage) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.setNoMoreData(false);
                    pageNum++;
                }
            }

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
        // When a later page fails, the rows stay and pageNum is left as it was, so the next
        // load-more retries the same page.
        if (pageNum > 1) {
            return;
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        }
        // The null check stops a second error view from being stacked. hideAllView clears the
        // field before each new load.
        if (errorView == null) {
            // Retry clears the list and restarts from page 1, the same as a pull-down.
            errorView = ErrorViewCreater.create(getContext(), ErrorViewCreater.ErrorViewType.LOAD_ERROR, v -> {
                datas.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                loadMoreDiary();
            });
            diaryContainer.addView(errorView);
        }
    }

    /**
     * Returns the container to its plain list state before each request.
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

        // Only page 1 can reach this from loadMoreDiary, so the guard is defensive.
        if (pageNum > 1) {
            return;
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        }
        if (nodataView == null) {
            // Built without a retry callback, and refresh and load-more stay off until hideAllView
            // runs.
            nodataView = ErrorViewCreater.create(getContext(), ErrorViewCreater.ErrorViewType.NODATA);
            diaryContainer.addView(nodataView);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The load is started by visibility, not by view creation.
        initData();
    }

    private void initData() {
        // A visibility change before onCreateView finds no refresh layout and does nothing.
        if (mRefreshLayout == null) {
            return;
        }
        if (isAutoRefresh) {
            mRefreshLayout.autoRefresh();
            // Cleared so that only the first visible moment after each view creation starts an
            // automatic load.
            isAutoRefresh = false;
        }
    }
}
