/*
 * Shows a paged, vertical list of diary entries loaded by homePageSearchList for the keyword in
 * the fragment arguments. onCreateView builds the list and the refresh layout. onVisible then
 * starts a full refresh the first time and only checks page 1 on later visits. Pull-to-refresh and
 * the error view's retry both reset pageNum to 1 and call loadData; load-more calls loadData with
 * the current pageNum. pageNum, mDiaryList and the two overlays are shared by every path: each
 * load removes the overlays first, and each success advances pageNum only while the server reports
 * another page.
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

/*
* 签到日记列表fragment
*/
public class SignDiaryFragment extends LazyFragment {

    private View rootView;
    private RecommendSignDiaryAdapter mAdapter;
    private RecyclerView recommendDiary;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * The adapter holds this same instance, so the list is changed in place and
     * notifyDataSetChanged follows each change; replacing the object would leave the adapter
     * showing the old list.
     */
    private List<DiaryInfo> mDiaryList = new ArrayList<>();
    private String mSourcePage;
    private String mKeyWord;
    /**
     * The error and no-data overlays live in diaryContainer; null means not shown, and hideAllView
     * sets them back to null after removing them.
     */
    private View errorView;
    private View nodataView;
    private FrameLayout diaryContainer;
    /**
     * True until the first onVisible after the view is created; initData uses it to choose between
     * a full refresh and the quiet first-page check.
     */
    private boolean isAutoRefresh = true;

    /**
     * Holds the page to request next, not the last page loaded: after page 1 succeeds with
     * hasNextPage it becomes 2, so load-more asks for the second page of 10.
     */
    private int pageNum = 1;  //默认从第一页开始
    private int pageSize = 10; //默认每页10个数据

    public static SignDiaryFragment newInstance(Bundle bundle) {
        SignDiaryFragment fragment = new SignDiaryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recommend_sign, container, false);
        diaryContainer = rootView.findViewById(R.id.target_diary_container);
        recommendDiary = rootView.findViewById(R.id.recommend_sign_diary_recycleview);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With nested scrolling off, the RecyclerView does not dispatch nested scroll events to
        // its parents.
        recommendDiary.setNestedScrollingEnabled(false);
        recommendDiary.setLayoutManager(linearLayoutManager);
        mAdapter = new RecommendSignDiaryAdapter(mDiaryList);
        recommendDiary.setAdapter(mAdapter);
        // Every request sends mKeyWord, so it must be set before any load; it stays null if the
        // bundle is missing or has no "keyword".
        initBundleData();
        initRefresh(rootView);
        isAutoRefresh = true;
        return rootView;
    }


    private void initBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            mSourcePage = bundle.getString("sourcepage");
            mKeyWord = bundle.getString("keyword");
        }
    }


    private void initRefresh(View itemView) {

        mRefreshLayout = (SmartRefreshLayout) itemView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The list is emptied at once while page 1 loads, and pageNum is reset so loadData
            // asks for the first page.
            mDiaryList.clear();
            mAdapter.notifyDataSetChanged();
            pageNum = 1;
            loadData();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Load-more reuses pageNum, which the previous success has already advanced.
            loadData();
        });
    }

    //请求数据
    private void loadData() {
        // The overlays disable both gestures, so removing them here also turns refresh and
        // load-more back on before the request goes out.
        hideAllView();
        MofunNet.getInstance().homePageSearchList(pageNum, pageSize, mKeyWord, new MofunAbsCallback<BasePageWraper<DiaryInfo>>() {
            @Override
            public void onSuccess(BasePageWraper<DiaryInfo> diaryInfoBasePageWraper) {
                mRefreshLayout.closeHeaderOrFooter();
                List<DiaryInfo> diaryInfoList = diaryInfoBasePageWraper.rows;
                if (diaryInfoList != null && diaryInfoList.size() > 0)
                {
                    // Page 1 replaces whatever is shown, so rows are not duplicated when a refresh
                    // follows kept data.
                    if (pageNum == 1)
                    {
                        mDiaryList.clear();
                    }
                    mDiaryList.addAll(diaryInfoList);
                    mAdapter.notifyDataSetChanged();

                } else
                {
                    // An empty later page leaves the loaded rows in place; only an empty first
                    // page shows the no-data overlay.
                    if (pageNum == 1)
                    {
                        showNoDataView();
                    }
                }
                // With no next page, pageNum stays the same and the footer switches to its
                // no-more-data state, which stops further load-more.
                if (!diaryInfoBasePageWraper.hasNextPage)
                {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else
                {
                    mRefreshLayout.setNoMoreData(false);
                    pageNum++;
                }

            }

            @Override
            public void Failure(ApiResponse errorMsg) {
                showErrorView();
            }

            @Override
            public void NetError() {
                showErrorView();

            }
        });
    }

    private void showErrorView() {
        if (mRefreshLayout != null)
        {
            mRefreshLayout.closeHeaderOrFooter();
        }

        // For a failure after page 1, only the spinner is closed and the loaded rows stay visible.
        // For example, a load-more failure on page 3 shows no overlay.
        if (pageNum > 1)
        {
            return;
        }
        if (mRefreshLayout != null)
        {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        }

        // This guard keeps at most one error overlay in the container when failures repeat.
        if (errorView == null)
        {
            // Retry works like a pull-to-refresh, and loadData removes this overlay through
            // hideAllView.
            errorView = ErrorViewCreater.create(getContext(), ErrorViewCreater.ErrorViewType.LOAD_ERROR, view -> {
                mDiaryList.clear();
                mAdapter.notifyDataSetChanged();
                pageNum = 1;
                loadData();
            });
            diaryContainer.addView(errorView);
        }

    }

    private void hideAllView()
    {
        if (errorView != null)
        {
            diaryContainer.removeView(errorView);
            errorView = null;
        }

        if (nodataView != null)
        {
            diaryContainer.removeView(nodataView);
            nodataView = null;
        }
        if (mRefreshLayout != null)
        {
            mRefreshLayout.setEnableRefresh(true);
            mRefreshLayout.setEnableLoadMore(true);
        }

    }


    private void showNoDataView() {
        if (mRefreshLayout != null)
        {
            mRefreshLayout.closeHeaderOrFooter();
        }
        if (pageNum > 1)
        {
            return;
        }

        if (mRefreshLayout != null)
        {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        }
        // Uses the same single-instance guard as the error overlay, but this overlay has no retry
        // action.
        if (nodataView == null)
        {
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
        initData();
    }

    private void initData() {
        if (mRefreshLayout != null)
        {
            // The flag is cleared after either branch, so only the first visibility after
            // onCreateView refreshes visibly.
            if (isAutoRefresh)
            {
                mRefreshLayout.autoRefresh();
            } else
            {
                checkFirstPageDataIsNewData();
            }
            isAutoRefresh = false;
        }

    }


    //检测第一页数据是否已经更新，如果更新了重新加载，更新列表
    private void checkFirstPageDataIsNewData() {

        // Always asks for page 1 and leaves pageNum alone unless the data differs, so a check that
        // finds nothing new keeps the load-more position.
        MofunNet.getInstance().homePageSearchList(1, pageSize, mKeyWord, new MofunAbsCallback<BasePageWraper<DiaryInfo>>() {
            @Override
            public void onSuccess(BasePageWraper<DiaryInfo> diaryInfoBasePageWraper) {

                List<DiaryInfo> diaryInfoList = diaryInfoBasePageWraper.rows;
                // The screen changes only when isNewData reports a difference; Failure and
                // NetError below do nothing, so the current rows stay.
                if (isNewData(mDiaryList, diaryInfoList))
                {
                    hideAllView();
                    // Page 1 replaces the list as a refresh would, pageNum becomes 2 if more pages
                    // exist, and the view scrolls back to the top.
                    pageNum = 1;
                    mDiaryList.clear();
                    mAdapter.notifyDataSetChanged();
                    if (diaryInfoList != null && diaryInfoList.size() > 0)
                    {
                        mDiaryList.addAll(diaryInfoList);
                        mAdapter.notifyDataSetChanged();
                        if (!diaryInfoBasePageWraper.hasNextPage)
                        {
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else
                        {
                            mRefreshLayout.setNoMoreData(false);
                            pageNum++;
                        }
                        recommendDiary.scrollToPosition(0);
                    } else
                    {
                        showNoDataView();
                    }

                }

            }

            @Override
            public void Failure(ApiResponse errorMsg) {

            }

            @Override
            public void NetError() {

            }
        });
    }
}
