/*
 * Shows a paged list of goals fetched from the network, taking either current or past goals
 * depending on the boolean passed in the arguments bundle. A pull to refresh resets the page to 1,
 * and handleResult then replaces the list and rebuilds the adapter. A load-more gesture advances
 * the page, and the rows that come back are appended to the existing list. A failed first page
 * swaps the list for an error panel with a retry button; a failed later page only rolls the page
 * counter back. The first load is started by autoRefresh, either from setUserVisibleHint once the
 * view exists or from initview when the page was already visible.
 */
package com.melsania.mofun.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.adapter.GoalMgmtListAdapter;
import com.melsania.mofun.entity.GoalMgmtEntity;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.view.smartrefresh.SmartRefreshLayout;
import com.melsania.mofun.view.smartrefresh.constant.RefreshState;
import com.melsania.mofun.widget.dynamictab.LazyFragment;
import com.melsania.thanos.utils.ToastUtil;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.util.List;

public class GoalMgmtListPageFragment extends LazyFragment  {

    /**
     * Bundle key for the past/current flag, used both when the arguments are written in
     * newInstance and when they are read in onCreate.
     */
    private static final String PAST = "PAST";

    /**
     * Stays null until the first page-1 response arrives; page 1 replaces it as a whole, and later
     * pages append to the same instance the adapter holds.
     */
    private List<GoalMgmtEntity.GoalMap> targetList;
    private GoalMgmtListAdapter goalMgmtListAdapter;
    private RecyclerView goalMgmtRV;
    private SmartRefreshLayout refreshLayout;
    /**
     * The 1-based page of the latest request; it is raised before a load-more request and lowered
     * again when that request fails.
     */
    private int pageNum;
    private int pageSize = 10;
    /**
     * Set once the first request has been sent, so later visibility changes do not start another
     * automatic refresh.
     */
    private boolean isInit;
    /**
     * Cached so that initview can start the load when the visibility hint arrived before the view
     * was built.
     */
    private boolean isVisibleToUser;
    private boolean isPast;

    // 错误页面
    private LinearLayout emptyLl;
    private ImageView errorIv;
    private TextView errorTv;
    private Button errorRefreshBtn;

    /**
     * Copies only the PAST flag into a fresh bundle; if the caller's bundle lacks the key,
     * getBoolean yields false, which means current goals.
     */
    public static GoalMgmtListPageFragment newInstance(Bundle args) {
        GoalMgmtListPageFragment goalMgmtListPageFragment = new GoalMgmtListPageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("PAST", args.getBoolean(PAST));
        goalMgmtListPageFragment.setArguments(bundle);
        return goalMgmtListPageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The flag is read here so it is already set when onCreateView builds the first adapter
        // with it.
        if (getArguments() != null) {
            isPast = getArguments().getBoolean(PAST);
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_goalmgmt_goallist, container, false);

        initview(view);
        return view;
    }

    private void initview(View view) {
        goalMgmtRV = ((RecyclerView) view.findViewById(R.id.goalmgmt_rv));
        emptyLl = (LinearLayout) view.findViewById(R.id.empty_ll);
        errorIv = (ImageView) view.findViewById(R.id.error_iv);
        errorTv = (TextView) view.findViewById(R.id.error_tv);
        errorRefreshBtn = (Button) view.findViewById(R.id.error_refresh_btn);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);


        pageNum = 1;
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        goalMgmtRV.setLayoutManager(manager);

        // targetList is normally still null here, so this adapter starts empty until page 1
        // replaces it in handleResult.
        goalMgmtListAdapter = new GoalMgmtListAdapter(getActivity(), targetList, isPast);
        goalMgmtRV.setAdapter(goalMgmtListAdapter);

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            pageNum = 1;
            getTargetList(pageNum);
        });
        // The page is raised before the request; on failure the callbacks lower it again, so a
        // failed page 3 returns the counter to 2 and the next load-more asks for page 3 again.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageNum++;
            getTargetList(pageNum);
        });

        // Covers the case where setUserVisibleHint(true) ran before the view existed and therefore
        // could not refresh.
        if (isVisibleToUser) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Triggers only the first time the page becomes visible and only once the layout exists;
        // otherwise initview starts the load using the stored flag.
        if (isVisibleToUser && !isInit) {
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
        this.isVisibleToUser = isVisibleToUser;
    }


    /**
     * For page 1, a null or empty rows list shows the empty panel without a retry button and
     * disables both gestures. For later pages, each row is appended and announced by its own
     * index: 10 existing items plus 10 new rows notify positions 10 through 19.
     */
    private void handleResult(GoalMgmtEntity goalMgmtEntity) {
        if (pageNum == 1) {
            targetList = goalMgmtEntity.getRows();
            if (targetList != null && targetList.size() != 0) {
                emptyLl.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.setEnableRefresh(true);
            } else {
                emptyLl.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.setEnableRefresh(false);
                errorIv.setImageResource(R.mipmap.ic_empty);
                errorTv.setText(R.string.there_is_nothing);
                errorRefreshBtn.setVisibility(View.GONE);
            }
            // A new adapter is set because the list reference itself was replaced, so the old
            // adapter would still point at the previous list.
            goalMgmtListAdapter = new GoalMgmtListAdapter(getActivity(), targetList, isPast);
            goalMgmtRV.setAdapter(goalMgmtListAdapter);
        } else {
            for (GoalMgmtEntity.GoalMap goalMap : goalMgmtEntity.getRows()) {
                targetList.add(goalMap);
                goalMgmtListAdapter.notifyItemInserted(targetList.size() - 1);
            }
        }
        // Applies to page 1 as well, so a single short first page immediately shows the
        // no-more-data footer.
        if (!goalMgmtEntity.isHasNextPage()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * 获取目标列表
     */
    private void getTargetList(final int pagenum) {

        if (!isPast) {
            MofunNet.getInstance().myObjectives(pagenum, pageSize, new MofunAbsCallback<GoalMgmtEntity>() {
                @Override
                public void onSuccess(GoalMgmtEntity goalMgmtEntity) {
                    handleResult(goalMgmtEntity);

                    // Whichever gesture started the request, refresh or load-more, is ended here,
                    // after the list has been updated.
                    if (refreshLayout.getState().equals(RefreshState.Refreshing)) {
                        refreshLayout.finishRefresh();
                    }
                    if (refreshLayout.getState().equals(RefreshState.Loading)) {
                        refreshLayout.finishLoadMore();
                    }
                }

                @Override
                public void Failure(ApiResponse response) {
                    if (refreshLayout.getState().equals(RefreshState.Refreshing)) {
                        refreshLayout.finishRefresh();
                    }
                    if (refreshLayout.getState().equals(RefreshState.Loading)) {
                        refreshLayout.finishLoadMore();
                    }
                    // A first-page failure hides the list, disables both gestures and shows a
                    // retry button that calls refresh; a later-page failure keeps the list and
                    // shows the server's error text as a toast.
                    if (pagenum == 1) {
                        emptyLl.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadMore(false);
                        refreshLayout.setEnableRefresh(false);
                        errorIv.setImageResource(R.mipmap.ic_load_error);
                        errorTv.setText(R.string.error_view_load_error_desc2);
                        errorRefreshBtn.setVisibility(View.VISIBLE);
                        errorRefreshBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refresh();
                            }
                        });
                    } else {
                        ToastUtil.showToast(getActivity(), response.errInfo);
                    }
                    // Undoes the increment from the load-more listener, so the failed page is
                    // requested again next time.
                    if (pageNum > 1)
                        pageNum--;
                }

                @Override
                public void NetError() {
                    if (refreshLayout.getState().equals(RefreshState.Refreshing)) {
                        refreshLayout.finishRefresh();
                    }
                    if (refreshLayout.getState().equals(RefreshState.Loading)) {
                        refreshLayout.finishLoadMore();
                    }
                    if (pagenum == 1) {
                        emptyLl.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadMore(false);
                        refreshLayout.setEnableRefresh(false);
                        errorIv.setImageResource(R.mipmap.ic_load_error);
                        errorTv.setText(R.string.error_view_load_error_desc2);
                        errorRefreshBtn.setVisibility(View.VISIBLE);
                        errorRefreshBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refresh();
                            }
                        });
                    }
                    if (pageNum > 1)
                        pageNum--;
                }
            });

        } else {
            // Mirrors the current-goals branch; only the endpoint differs.
            MofunNet.getInstance().pastObjectives(pagenum, pageSize, new MofunAbsCallback<GoalMgmtEntity>() {
                @Override
                public void onSuccess(GoalMgmtEntity goalMgmtEntity) {
                    handleResult(goalMgmtEntity);

                    if (refreshLayout.getState().equals(RefreshState.Refreshing)) {
                        refreshLayout.finishRefresh();
                    }
                    if (refreshLayout.getState().equals(RefreshState.Loading)) {
                        refreshLayout.finishLoadMore();
                    }
                }

                @Override
                public void Failure(ApiResponse response) {
                    if (refreshLayout.getState().equals(RefreshState.Refreshing)) {
                        refreshLayout.finishRefresh();
                    }
                    if (refreshLayout.getState().equals(RefreshState.Loading)) {
                        refreshLayout.finishLoadMore();
                    }
                    if (pagenum == 1) {
                        emptyLl.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadMore(false);
                        refreshLayout.setEnableRefresh(false);
                        errorIv.setImageResource(R.mipmap.ic_load_error);
                        errorTv.setText(R.string.error_view_load_error_desc2);
                        errorRefreshBtn.setVisibility(View.VISIBLE);
                        errorRefreshBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refresh();
                            }
                        });
                    } else {
                        ToastUtil.showToast(getActivity(), response.errInfo);
                    }
                    if (pageNum > 1)
                        pageNum--;
                }

                @Override
                public void NetError() {
                    if (refreshLayout.getState().equals(RefreshState.Refreshing)) {
                        refreshLayout.finishRefresh();
                    }
                    if (refreshLayout.getState().equals(RefreshState.Loading)) {
                        refreshLayout.finishLoadMore();
                    }
                    if (pagenum == 1) {
                        emptyLl.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        refreshLayout.setEnableLoadMore(false);
                        refreshLayout.setEnableRefresh(false);
                        errorIv.setImageResource(R.mipmap.ic_load_error);
                        errorTv.setText(R.string.error_view_load_error_desc2);
                        errorRefreshBtn.setVisibility(View.VISIBLE);
                        errorRefreshBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refresh();
                            }
                        });
                    }
                    if (pageNum > 1)
                        pageNum--;
                }
            });
        }
        // Set as soon as the request is sent, whatever its outcome.
        isInit = true;
    }


    /**
     * 刷新
     */
    public void refresh() {
        pageNum = 1;
        getTargetList(pageNum);
    }

    @Override
    protected String getPageName() {
        if (isPast)
            return "index_target_history";
        else
            return "index_target_processing";
    }

    public boolean isPast() {
        return isPast;
    }
}
