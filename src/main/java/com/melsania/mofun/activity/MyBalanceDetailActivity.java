/*
 * Pages through wallet flow records into a vertical list backed by datas. Pull-to-refresh restarts
 * from page 1, and load-more requests the next page. pageNum always holds the next page to request
 * and only advances when a successful response reports another page. Before each request,
 * hideAllView removes any overlay and re-enables both gestures. If the first page fails or comes
 * back empty, an error or no-data overlay is shown and both gestures are disabled until the retry.
 */
package com.melsania.mofun.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.adapter.MyBalanceDetailItemAdapter;
import com.melsania.mofun.entity.BasePageWraper;
import com.melsania.mofun.entity.amount.WalletFlowDTO;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.view.ErrorViewCreater;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class MyBalanceDetailActivity extends MofunBaseActivity {


    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list, so every change here is followed by notifyDataSetChanged.
     */
    private List<WalletFlowDTO> datas = new ArrayList<>();
    private MyBalanceDetailItemAdapter adapter;
    private FrameLayout diaryContainer;
    private RefreshLayout mRefreshLayout;

    private int pageNum = 1;
    private int pageSize = 10;
    private View errorView;
    private View nodataView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybalance_detail);

        recyclerView = findViewById(R.id.mybalance_details_recycleview);
        diaryContainer = findViewById(R.id.mybalance_data_container);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new MyBalanceDetailItemAdapter(datas);
        recyclerView.setAdapter(adapter);


        mRefreshLayout = findViewById(R.id.refreshLayout);

        // Clearing the rows before the request keeps stale rows from showing while page 1 loads.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            datas.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadMoreDiary();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadMoreDiary();
        });

        // autoRefresh fires the refresh listener above, which performs the first load.
        mRefreshLayout.autoRefresh();
    }

    private void loadMoreDiary() {
        hideAllView();
        MofunNet.getInstance().flow(pageNum, pageSize, new MofunAbsCallback<BasePageWraper<WalletFlowDTO>>() {
            @Override
            public void onSuccess(BasePageWraper<WalletFlowDTO> data) {
                mRefreshLayout.closeHeaderOrFooter();
                List<WalletFlowDTO> list = data.rows;
                if (list != null && list.size() > 0) {
                    // On page 1 the rows are replaced rather than appended.
                    if (pageNum == 1) {
                        datas.clear();
                    }
                    datas.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page after the first leaves the rows already shown untouched.
                    if (pageNum == 1)
                        showNoDataView();
                }

                // Example: page 1 arrives with hasNextPage true, so pageNum becomes 2 and the next
                // load-more asks for page 2. With false, the footer switches to its no-more state.
                if (!data.hasNextPage) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.setNoMoreData(false);
                    pageNum++;
                }

            }

            @Override
            public void Failure(ApiResponse response) {
                // Neither failure path changes pageNum, so the next load-more asks for the same
                // page again.
                showErrorView();
            }

            @Override
            public void NetError() {
                showErrorView();
            }
        });
    }

    public void goBack(View v) {
        finish();
    }


    /**
     * The header or footer is always closed so its spinner stops. Past the first page the method
     * returns early, so rows already loaded stay visible without an overlay.
     */
    private void showErrorView() {
        if (mRefreshLayout != null) {
            mRefreshLayout.closeHeaderOrFooter();
        }
        if (pageNum > 1) {
            return;
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        }

        // The null check keeps a single error view in the container; its retry resets to page 1
        // exactly as a refresh does.
        if (errorView == null) {
            errorView = ErrorViewCreater.create(MyBalanceDetailActivity.this, ErrorViewCreater.ErrorViewType.LOAD_ERROR, view -> {
                datas.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                loadMoreDiary();
            });
            diaryContainer.addView(errorView);
        }
    }

    /**
     * Nulling the references lets the show methods build fresh views next time.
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

    /**
     * Mirrors showErrorView, but the overlay has no retry action and can only be dismissed by the
     * next load.
     */
    private void showNoDataView() {
        if (mRefreshLayout != null) {
            mRefreshLayout.closeHeaderOrFooter();
        }

        if (pageNum > 1) {
            return;
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        }

        if (nodataView == null) {
            nodataView = ErrorViewCreater.create(MyBalanceDetailActivity.this, ErrorViewCreater.ErrorViewType.NODATA);
            diaryContainer.addView(nodataView);
        }

    }
}
