/*
 * Shows a paged, vertical list of target entries loaded by searchObjs for the keyword passed in
 * the fragment arguments. onCreateView creates the list, its adapter and the refresh layout.
 * onVisible then starts a full refresh the first time and only re-checks page 1 on later visits.
 * Refresh and the error retry reset pageNum to 1 before calling loadMoreDiary, while load-more
 * calls it with the current pageNum. pageNum, datas and the overlays in diaryContainer are shared
 * state: every load removes the overlays first, and each success advances pageNum only while the
 * server reports another page.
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

/*
* 目标日志fragment
*/
public class TargetFragment extends LazyFragment {

    private View rootView;
    private TargetAdapter adapter;
    private RecyclerView recommendDiary;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Created in onCreateView and handed to the adapter, so it is only filled in place and must
     * exist before any refresh or load-more listener runs.
     */
    private List<TargetEntity> datas;
    private String mSourcePage;
    private String mKeyWord;
    private View errorView;
    private View nodataView;
    private FrameLayout diaryContainer;

    /**
     * Holds the next page to request: a first page with hasNextPage set moves it to 2, and
     * load-more then asks for page 2 of 10.
     */
    private int pageNum = 1;  //默认从第一页开始
    private int pageSize = 10; //默认每页10个数据
    /**
     * Starts false and is set true in onCreateView, so the first onVisible after each view
     * creation triggers a visible refresh.
     */
    private boolean isAutoRefresh;

    public static TargetFragment newInstance(Bundle bundle) {
        TargetFragment fragment = new TargetFragment();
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
        recommendDiary.setLayoutManager(linearLayoutManager);
        datas = new ArrayList<>();
        adapter = new TargetAdapter(datas);
        recommendDiary.setAdapter(adapter);
        // Reads mKeyWord before initRefresh wires the listeners that send it; the keyword stays
        // null without arguments.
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
            // Clears the rows and returns to the first page before loading, so the refresh shows
            // page 1 alone.
            datas.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadMoreDiary();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Load-more keeps pageNum, which the last successful page has already moved forward.
            loadMoreDiary();
        });
    }

    //加载更多日志
    private void loadMoreDiary() {
        // Removing the overlays also re-enables refresh and load-more, which showing an overlay
        // had turned off.
        hideAllView();
        MofunNet.getInstance().searchObjs(pageNum, pageSize, mKeyWord, new MofunAbsCallback<BasePageWraper<TargetEntity>>() {
            @Override
            public void onSuccess(BasePageWraper<TargetEntity> targetEntityBasePageWraper) {
                mRefreshLayout.closeHeaderOrFooter();
                List<TargetEntity> rows = targetEntityBasePageWraper.rows;
                if (rows != null && rows.size() > 0)
                {
                    // A first-page result replaces the list even if earlier rows were kept, so
                    // nothing is shown twice.
                    if (pageNum == 1)
                    {
                        datas.clear();
                    }
                    datas.addAll(rows);
                    adapter.notifyDataSetChanged();

                } else
                {
                    // Empty later pages keep the current rows; only an empty first page brings up
                    // the no-data overlay.
                    if (pageNum == 1)
                    {
                        showNoDataView();
                    }
                }
                // pageNum moves forward only when another page exists; otherwise the footer is put
                // into its no-more-data state so load-more stops.
                if (!targetEntityBasePageWraper.hasNextPage)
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

        // A failure while loading a later page only closes the spinner and keeps the rows; for
        // example, a failing page 2 shows no overlay.
        if (pageNum > 1)
        {
            return;
        }
        if (mRefreshLayout != null)
        {
            // Both gestures are off while the overlay covers the list, and hideAllView turns them
            // back on.
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        }
        // At most one error overlay is added, however many failures arrive in a row.
        if (errorView == null)
        {
            // Retry clears the rows and reloads from page 1, and loadMoreDiary removes this
            // overlay.
            errorView = ErrorViewCreater.create(getContext(), ErrorViewCreater.ErrorViewType.LOAD_ERROR, view -> {
                datas.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                loadMoreDiary();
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
        // The same single-instance guard applies here, but this overlay offers no retry.
        if (nodataView == null)
        {
            nodataView = ErrorViewCreater.create(getContext(), ErrorViewCreater.ErrorViewType.NODATA);
            diaryContainer.addView(nodataView);

        }
    }


    @Override
    protected String getPageName() {

        return "index_target";
    }

    @Override
    public void onVisible() {
        super.onVisible();
        initData();
    }

    private void initData() {
        if (mRefreshLayout != null)
        {
            // Both branches clear the flag, so later visibilities run only the quiet first-page
            // check.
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

        // Always page 1, and pageNum is touched only if the data differs, so an unchanged check
        // keeps the load-more position.
        MofunNet.getInstance().searchObjs(1, pageSize, mKeyWord, new MofunAbsCallback<BasePageWraper<TargetEntity>>() {
            @Override
            public void onSuccess(BasePageWraper<TargetEntity> targetEntityBasePageWraper) {

                List<TargetEntity> targetEntityList = targetEntityBasePageWraper.rows;
                // The list is rebuilt only when isNewData reports a difference; errors are ignored
                // and the shown rows stay.
                if (isNewData(datas, targetEntityList))
                {
                    hideAllView();
                    // Rebuilds the list as a refresh would: page 1 replaces the rows, pageNum
                    // becomes 2 when more pages exist, and the list scrolls to the top.
                    pageNum = 1;
                    datas.clear();
                    adapter.notifyDataSetChanged();
                    if (targetEntityList != null && targetEntityList.size() > 0)
                    {
                        datas.addAll(targetEntityList);
                        adapter.notifyDataSetChanged();
                        if (!targetEntityBasePageWraper.hasNextPage)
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
