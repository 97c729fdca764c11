/*
 * Lists the diaries of one objective inside a parent PartakeFragment, with DiaryPresenter doing
 * the loading and the fragment supplying its RecyclerView and the parent's refresh layout.
 * onAttach takes the interaction listener from the host, init reads the objective from the
 * arguments, resolves the parent fragment and registers a local receiver for "update_diary", and
 * createPresenter hands all three fields to the presenter. Pull-to-refresh and load-more pick the
 * unfiltered or the filtered query by the presenter's filter type. Broadcast diary updates reach
 * the presenter until onDestroy unregisters the receiver.
 */
package com.melsania.mofun.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.base.BasePresenterFragment;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.entity.goal.DiaryFilterType;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.mvp.presenter.DiaryPresenter;
import com.melsania.mofun.mvp.view.IDiaryView;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;
import com.melsania.mofun.widget.WrapContentLinearLayoutManager;

/**
 * Use the {@link DiaryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DiaryFragment extends BasePresenterFragment<IDiaryView, DiaryPresenter> implements IDiaryView {
    /**
     * Filled from the "objective_info" argument in init; stays null when there are no arguments.
     */
    private ObjectiveInfo objectiveInfo;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while attached.
     */
    private OnFragmentInteractionListener mListener;
    private RecyclerView recyclerView; //日记列表
    /**
     * Resolved in init; null when there is no parent fragment, and the cast throws if the parent
     * is not a PartakeFragment.
     */
    private PartakeFragment  parentFragment;

    public DiaryFragment() {
        // Required empty public constructor
    }

    public static DiaryFragment newInstance(ObjectiveInfo objectiveInfo) {
        DiaryFragment fragment = new DiaryFragment();
        Bundle args = new Bundle();
        args.putParcelable("objective_info", objectiveInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected DiaryPresenter createPresenter() {
        // The presenter gets whatever these three fields hold at the moment the base class calls
        // this.
        return new DiaryPresenter(getActivity(), objectiveInfo, parentFragment, mListener);
    }

    @Override
    public void init() {
        super.init();
        if (getArguments() != null) {
            objectiveInfo = getArguments().getParcelable("objective_info");
        }
        parentFragment = (PartakeFragment)getParentFragment();

        IntentFilter filter = new IntentFilter("update_diary");
        // Registered with the activity's LocalBroadcastManager; onDestroy unregisters the same
        // receiver so it does not outlive the fragment.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    public boolean isHasMoreData() {
        return this.mPresenter.isHasMoreData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The refresh layout belongs to the parent, so each time this page becomes visible its
        // no-more-data flag is reset from this list's presenter.
        if (isVisibleToUser) {
            if (parentFragment != null && parentFragment.getRefreshLayout() != null && mPresenter != null) {
                parentFragment.getRefreshLayout().setNoMoreData(!mPresenter.isHasMoreData());
            }
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
    }

    @Override
    public void initData() {
        super.initData();
        if (mPresenter != null) {
            mPresenter.loadData(false);
        }
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void initListener() {
        super.initListener();

    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_diary;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // throws a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (mPresenter != null) {
            // Filter ALL uses getData, any other filter uses getDataByFilter; true here asks for
            // the next page, while onRefresh passes false.
            if (mPresenter.getFilterType() == DiaryFilterType.ALL) {
                mPresenter.getData(true);
            } else {
                mPresenter.getDataByFilter(true);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (mPresenter != null) {
            if (mPresenter.getFilterType() == DiaryFilterType.ALL) {
                mPresenter.getData(false);
            } else {
                mPresenter.getDataByFilter(false);
            }
        }
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        // Returns null when the fragment is not nested in a PartakeFragment.
        if (getParentFragment() != null && (getParentFragment() instanceof PartakeFragment)) {
            return ((PartakeFragment)getParentFragment()).getRefreshLayout();
        }
        return null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Example: range 2000, extent 800, offset 1200 gives 2000 >= 2000, so true; offset 1100 gives
     * 1900, so false. A null view counts as not at the bottom.
     */
    protected boolean isSlideToBottom(RecyclerView rv) {
        if (rv == null) {
            return false;
        }

        if (rv.computeVerticalScrollExtent() + rv.computeVerticalScrollOffset()
                >= rv.computeVerticalScrollRange()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onUpdaEmptyHeight(int emptyHeight) {
        super.onUpdaEmptyHeight(emptyHeight);

        // Rebinds every row after the base class handles the new height; does nothing before the
        // list or its adapter exist.
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setEnableLoadMore() {
        if (mPresenter != null) {
            mPresenter.setEnableLoadMore();
        }
    }

    @Override
    protected String getPageName() {
        return "target_detail_diary";
    }

    /**
     * Forwards a changed diary from the "diary_info" extra to the presenter while the receiver is
     * registered between init and onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("update_diary".equals(intent.getAction())) {
                DiaryInfo diaryInfo = intent.getParcelableExtra("diary_info");
                mPresenter.updateDiary(diaryInfo);
            }
        }
    };
}
