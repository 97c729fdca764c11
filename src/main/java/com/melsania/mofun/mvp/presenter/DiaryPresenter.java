/*
 * Loads one objective's diary entries into a RecyclerView, page by page, under a filter header.
 * loadData builds the adapter once and calls getData. Picking a filter in the popup clears the
 * list, then calls getData for ALL, which pages by a server cursor in startPos, or getDataByFilter
 * for HOT and PLATGRESS, which page by pageNum. Both requests share the isGetDataEnd guard and the
 * requestSeq counter. Every outcome goes to handleResult, which updates mData, emptyState, the
 * next cursor or page, and the refresh layout. The parent PartakeFragment's API state for the
 * diary tab decides whether refresh completion is reported and load-more is toggled.
 */
package com.melsania.mofun.mvp.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.adapter.goal.DiaryAdapter;
import com.melsania.mofun.base.BasePresenter;
import com.melsania.mofun.base.GoalViewHolder;
import com.melsania.mofun.base.OnItemClickListener;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.entity.goal.CommonPageModel;
import com.melsania.mofun.entity.goal.DiaryFilterType;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.fragment.OnFragmentInteractionListener;
import com.melsania.mofun.fragment.PartakeFragment;
import com.melsania.mofun.mvp.view.IDiaryView;
import com.melsania.mofun.net.MoFunHttpCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.widget.MorePopWindow;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.utils.UIUitls;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日报
 */

public class DiaryPresenter extends BasePresenter<IDiaryView> implements MorePopWindow.OnClickListener {
    private static final String TAG = "DiaryPresenter";

    /**
     * Created once in setAdapter from mData and this presenter; every later change to mData is
     * followed by one of its notify calls.
     */
    private DiaryAdapter mAdapter;
    private List<DiaryInfo> mData;
    /**
     * Paging cursor for the ALL filter: reset on each non-load-more getData and replaced by the
     * server's next position after a page that has more.
     */
    private String startPos = "";
    /**
     * One-based page for the HOT and PLATGRESS filters: reset to 1 on a non-load-more
     * getDataByFilter and incremented after each page that reports a next page.
     */
    private int pageNum = 1;
    /**
     * Rows asked for per request by both paging modes, and the initial capacity of mData.
     */
    private int pageSize = 10;
    private DiaryFilterType filterType = DiaryFilterType.ALL;
    private ObjectiveInfo objectiveInfo;
    private PartakeFragment parentFragment;
    private View noMoreDataView;
    // 1: 显示内容, 3: 内容为空, 4: 网络错误
    private int emptyState = 1;
    private OnFragmentInteractionListener mListener;
    private View headerView;
    private TextView tvFilter;
    private MorePopWindow filterPopWindow;
    /**
     * Taken from the last handled page's hasNextPage flag; a failed request sets it false.
     */
    private boolean hasMoreData = false;
    /**
     * True while no request is outstanding: getData and getDataByFilter drop calls while it is
     * false, and handleResult sets it back to true.
     */
    private boolean isGetDataEnd = true;
    /**
     * Incremented for each request; a response whose number is no longer current is ignored.
     */
    private int requestSeq = 0;

    /**
     * Only stores its collaborators; nothing is requested until loadData or a filter choice.
     */
    public DiaryPresenter(Activity context, ObjectiveInfo obj, PartakeFragment parent, OnFragmentInteractionListener listener) {
        super(context);
        mData = new ArrayList<DiaryInfo>(pageSize);
        this.objectiveInfo = obj;
        this.parentFragment = parent;
        this.mListener = listener;

    }

    /**
     * setAdapter runs first so that mAdapter exists before handleResult notifies it; the request
     * always goes through the cursor-based getData, whatever filterType holds.
     */
    public void loadData(boolean isLoadMore) {
        setAdapter();
        getData(isLoadMore);

    }

    public void getData(final boolean isLoadMore) {
        // A second call while a request is outstanding is ignored rather than queued.
        if (!isGetDataEnd) {
            return;
        }
        isGetDataEnd = false;
        // A refresh starts again from the first page, so the previous cursor is cleared.
        if (!isLoadMore) {
            //启动页面时也会调用getData()
            startPos = "";
        }
        if (objectiveInfo == null || objectiveInfo.getObjective() == null) {
            return;
        }
        // Each callback keeps its own number. For example, if a filter change starts request 3
        // while request 2 is in flight, request 2's response sees 2 != 3 and is dropped.
        final int seq = ++requestSeq;
        MofunNet.getInstance().getDiaryListForObjective(objectiveInfo.getObjective().getId(), startPos, pageSize, new MoFunHttpCallback<CommonPageModel<DiaryInfo>>() {
            @Override
            public void onSuccess(CommonPageModel<DiaryInfo> commonPageModel) {
                if (seq == requestSeq) handleResult(commonPageModel, isLoadMore);
            }

            @Override
            public void Failure(ApiResponse apiResponse) {
                ThaLog.e(TAG, "getDiaryListForObjective Failure errCode:" + apiResponse.errCode + ", errInfo:" + apiResponse.errInfo);
                // A null page tells handleResult that the request failed.
                if (seq == requestSeq) handleResult(null, isLoadMore);
            }

            @Override
            public void NetError() {
                ThaLog.e(TAG, "getDiaryListForObjective NetError");
                if (seq == requestSeq) handleResult(null, isLoadMore);
            }
        });
    }

    /**
     * Handles one response, with pageModel null on failure: it releases the request guard, ends
     * the load-more or refresh indicator, merges or replaces rows, sets emptyState, advances
     * paging and updates load-more, in that order.
     */
    private void handleResult(@Nullable CommonPageModel<DiaryInfo> pageModel, boolean isLoadMore) {

        ThaLog.d(TAG, "handleResult isLoadMore:" + isLoadMore + ", pageModel:" + (pageModel != null ? pageModel.toString() : " pageModel is null!"));
        // Released first, so a new request can start whatever the outcome.
        isGetDataEnd = true;
        hasMoreData = pageModel != null && pageModel.isHasNextPage();
        if (isLoadMore) {
            if (getView() != null && getView().getRefreshLayout() != null) {
                getView().getRefreshLayout().finishLoadMore();
            }
        } else {
            // Refresh completion is reported to the listener only when the parent's API state for
            // the diary tab is set.
            if (parentFragment.getChildNetApiState(PartakeFragment.DIARY_INDEX)) {
                onRefreshComplete();
            }
        }
        if (pageModel != null) {
            // A refresh replaces the list rather than appending to it.
            if (!isLoadMore && mData.size() > 0) {
                mData.clear();
            }
            // The size before appending is the first new index. For example, with 10 rows held and
            // 7 arriving, the adapter gets notifyItemRangeInserted(10, 7).
            int start = mData.size();
            int insertCount = pageModel.getRows() != null ? pageModel.getRows().size() : 0;
            if (pageModel.getRows() != null && pageModel.getRows().size() > 0) {
                mData.addAll(pageModel.getRows());
            }

            // A successful but empty result sets state 3 (empty).
            if (mData.size() == 0) {
                //当前页为空(不存在)
                emptyState = 3;
                mAdapter.notifyDataSetChangedWrapper();
            } else {
                emptyState = 1;
                if (isLoadMore) {
                    mAdapter.notifyItemRangeInsertedWrapper(start, insertCount);
                } else {
                    mAdapter.notifyDataSetChangedWrapper();
                }
            }
        } else {
            // On failure, rows already shown are kept; state 4 (network error) is set only when
            // nothing is shown.
            if (mData.size() == 0) {
                emptyState = 4;
                mAdapter.notifyDataSetChangedWrapper();
            }
        }

        // Paging advances only after a page that reports more: ALL takes the server's next cursor,
        // while HOT and PLATGRESS step pageNum, for example from 1 to 2.
        if (hasMoreData) {
            //存在下一页
            if (DiaryFilterType.ALL == filterType) {
                // pageModel is non-null here, because hasMoreData can be true only for a non-null
                // page.
                startPos = pageModel.getNextPos();
            } else if (DiaryFilterType.HOT == filterType || DiaryFilterType.PLATGRESS == filterType) {
                pageNum++;
            }
        } else {
            //没有更多数据
            //隐藏下方加载图标
            if (parentFragment.getChildNetApiState(PartakeFragment.DIARY_INDEX)) {
                // Posted to the calling thread's looper one second later; the view is checked
                // again when the task runs, because it may be gone by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && getView().getRefreshLayout() != null) {
                            getView().getRefreshLayout().finishLoadMoreWithNoMoreData();
                        }
                    }
                }, 1000);
            }
        }
        if (parentFragment.getChildNetApiState(PartakeFragment.DIARY_INDEX)) {
            setEnableLoadMore();
        }
        // Records this tab's state in the parent after every response, whether it succeeded or
        // failed.
        parentFragment.setChildNetApistate(PartakeFragment.DIARY_INDEX);

    }

    /**
     * Load-more is enabled only while at least one row is held.
     */
    public void setEnableLoadMore() {
        if (getView() != null && getView().getRefreshLayout() != null) {
            getView().getRefreshLayout().setEnableLoadMore(mData.size() != 0);
        }
    }

    /**
     * Tells the host, through the listener, that the diary tab's refresh has ended.
     */
    private void onRefreshComplete() {
        Bundle data = new Bundle();
        data.putString("page", "diary");
        data.putBoolean("is_end", true);
        mListener.onFragmentInteraction(data);
    }

    /**
     * Works like getData but sends the filter value and a page number instead of a cursor; a
     * non-load-more call restarts at page 1.
     */
    public void getDataByFilter(final boolean isLoadMore) {
        if (!isGetDataEnd) {
            return;
        }
        isGetDataEnd = false;
        if (!isLoadMore) {
            pageNum = 1;
        }
        if (objectiveInfo == null || objectiveInfo.getObjective() == null) {
            return;
        }
        // Shares the counter with getData, so a newer request of either kind supersedes this one.
        final int seq = ++requestSeq;
        MofunNet.getInstance().getDiaryListForObjectiveSearch(objectiveInfo.getObjective().getId(), filterType.getValue(), pageNum, pageSize, new MoFunHttpCallback<CommonPageModel<DiaryInfo>>() {
            @Override
            public void onSuccess(CommonPageModel<DiaryInfo> commonPageModel) {
                if (seq == requestSeq) handleResult(commonPageModel, isLoadMore);
            }

            @Override
            public void Failure(ApiResponse apiResponse) {
                ThaLog.e(TAG, "getDiaryListForObjectiveSearch Failure errCode:" + apiResponse.errCode + ", errInfo:" + apiResponse.errInfo);
                if (seq == requestSeq) handleResult(null, isLoadMore);

            }

            @Override
            public void NetError() {
                ThaLog.e(TAG, "getDiaryListForObjectiveSearch NetError");
                if (seq == requestSeq) handleResult(null, isLoadMore);
            }
        });
    }

    /**
     * Builds the adapter, its click handling and the header only on the first call.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new DiaryAdapter(mContext, mData, this);
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(GoalViewHolder holder, ViewGroup parent, View view, int position) {
                    if (mData != null && mData.size() > 0) {
                        // Adapter positions include header rows. With one header, position 3 maps
                        // to mData index 2; positions that fall outside the data are ignored.
                        int realPos = position - mAdapter.getHeadersCount();
                        if (realPos >= 0 && realPos < mData.size()) {
                            mAdapter.gotoDiaryDetail(mData.get(realPos), -1);
                        }
                    }
                }
            });

            //添加header

            getView().getRecyclerView().setAdapter(mAdapter.getHeaderAndFooterAdapter());
            addHeaderView();
        }
    }

    private void addFooterView() {
        if (noMoreDataView == null) {
            noMoreDataView = LayoutInflater.from(mContext).inflate(R.layout.include_no_more_data, getView().getRecyclerView(), false);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) (noMoreDataView.getLayoutParams());
            layoutParams.setMargins(layoutParams.leftMargin, UIUitls.dp2px(mContext, 30), layoutParams.rightMargin, UIUitls.dp2px(mContext, 30));
            noMoreDataView.setLayoutParams(layoutParams);
            mAdapter.addFooterView(noMoreDataView);
            TextView noData = (TextView) noMoreDataView.findViewById(R.id.tvNoData);
            noData.setText(mContext.getString(R.string.str_content_no_data));
            noMoreDataView.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates the header once. Its filter label opens a popup that is created on first click,
     * reused afterwards, and reports choices to onFilterClick.
     */
    private void addHeaderView() {
        if (headerView == null) {
            headerView = LayoutInflater.from(mContext).inflate(R.layout.item_diary_header, getView().getRecyclerView(), false);
            mAdapter.addHeaderView(headerView);
            //填充
            tvFilter = (TextView) headerView.findViewById(R.id.tvFilter);
            tvFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (filterPopWindow == null) {
                        filterPopWindow = new MorePopWindow(mContext);
                        filterPopWindow.setOnClickListener(DiaryPresenter.this);
                    }
                    filterPopWindow.showPopupWindow(tvFilter);
                }
            });
        }

    }

    /**
     * Applies a filter choice: sets the header label, clears the list, releases the request guard,
     * requests page one with the matching paging mode and logs an analytics event.
     */
    @Override
    public void onFilterClick(View view, DiaryFilterType type) {
        String filter = "";
        if (type == DiaryFilterType.HOT) {
            filter = mContext.getString(R.string.str_diary_hot);
        } else if (type == DiaryFilterType.PLATGRESS) {
            filter = mContext.getString(R.string.str_diary_platgress);
        } else {
            filter = mContext.getString(R.string.str_diary_all);
        }
        // The old rows are removed at once, so they are not shown under the new filter label while
        // the request runs.
        if (mData.size() > 0) {
            mData.clear();
            mAdapter.notifyDataSetChangedWrapper();
        }
        // A request still in flight for the previous filter is superseded.
        isGetDataEnd = true;
        tvFilter.setText(filter);
        filterType = type;
        // ALL uses cursor paging; any other type uses page-number paging.
        if (getFilterType() == DiaryFilterType.ALL) {
            getData(false);
        } else {
            getDataByFilter(false);
        }
        // The event is sent only when hosted in GoalDetailActivity; the id is empty when no
        // objective is loaded.
        if (mContext instanceof GoalDetailActivity) {
            Map<String, String> map = new HashMap<>();
            map.put("id", objectiveInfo != null && objectiveInfo.getObjective() != null ? String.valueOf(objectiveInfo.getObjective().getId()) : "");
            ThaAnalytics.onControlEvent(((GoalDetailActivity) mContext).getAnalyticsPageName(), "filter", map);
        }
    }

    public DiaryFilterType getFilterType() {
        return filterType;
    }

    public void updateDiary(DiaryInfo diary) {
        mAdapter.updateDiary(diary);
    }

    /**
     * Returns 0 when there is no parent fragment.
     */
    public int getEmptyHeight() {
        if (parentFragment != null) {
            return parentFragment.getEmptyHeight();
        }
        return 0;
    }

    /**
     * Returns 1 (content), 3 (empty) or 4 (network error), as set by handleResult.
     */
    public int getEmptyState() {
        return emptyState;
    }

    public void autoRefresh() {
        if (getView() != null && getView().getRefreshLayout() != null) {
            getView().getRefreshLayout().autoRefresh();
        }
    }

    /**
     * Reflects the last handled response, not the current filter.
     */
    public boolean isHasMoreData() {
        return hasMoreData;
    }
}
