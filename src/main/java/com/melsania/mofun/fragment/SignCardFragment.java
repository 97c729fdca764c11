/*
 * Shows the sign card page for one goal inside a PartakeFragment parent: a basic info header on
 * top and a list below. newInstance puts the ObjectiveInfo into the arguments; init reads it back
 * and stores the parent. onAttach requires the host activity to implement
 * OnFragmentInteractionListener. createPresenter passes the activity, goal, parent and listener to
 * SignCardPresenter. Loading goes through the presenter's loadData both from initData and from
 * onRefresh. The refresh layout belongs to the parent, so this page changes its no-more-data state
 * whenever it becomes visible.
 */
package com.melsania.mofun.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.base.BasePresenterFragment;
import com.melsania.mofun.entity.goal.GoalType;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.mvp.business.IDynamicView;
import com.melsania.mofun.mvp.business.MutiBasicInfo4SingCardView;
import com.melsania.mofun.mvp.business.SingleBasicInfo4SingCardView;
import com.melsania.mofun.mvp.presenter.SignCardPresenter;
import com.melsania.mofun.mvp.view.ISignCardView;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;

public class SignCardFragment extends BasePresenterFragment<ISignCardView, SignCardPresenter> implements ISignCardView {
    private LinearLayout llBasicContainer;
    private LinearLayout llBasicInfo;
    private OnFragmentInteractionListener mListener;
    private PartakeFragment parentFragment;
    private ObjectiveInfo objectiveInfo;
    private RecyclerView recyclerView;
    /**
     * Set only by getBasicInfoView(int, int), and only for multiple or single goal types; it stays
     * null for any other type.
     */
    private IDynamicView<ObjectiveInfo> basicViewWraper = null;
    /**
     * @param objectiveInfo sign info
     * @return A new instance of fragment SignCardFragment.
     */
    public static SignCardFragment newInstance(ObjectiveInfo objectiveInfo) {
        SignCardFragment fragment = new SignCardFragment();
        Bundle args = new Bundle();
        args.putParcelable("objective_info", objectiveInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init() {
        super.init();
        if (getArguments() != null) {
            // The goal goes through the Parcelable argument instead of a field, so it is kept when
            // the system recreates the fragment.
            objectiveInfo = getArguments().getParcelable("objective_info");
        }
        // The cast throws ClassCastException for a parent of another type; with no parent the
        // field is null, and setUserVisibleHint then skips its update.
        parentFragment = (PartakeFragment) getParentFragment();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //更新底部加载更多图标状态
            if (null != parentFragment && null != parentFragment.getRefreshLayout() && mPresenter != null) {
                // The refresh layout is the parent's and is shared, so it shows no more data
                // exactly when this page's presenter has no more to load.
                parentFragment.getRefreshLayout().setNoMoreData(!mPresenter.isHasMoreData());
            }
        }
    }

    @Override
    protected String getPageName() {
        return "target_detail_punch";
    }

    @Override
    protected SignCardPresenter createPresenter() {
        // Uses objectiveInfo, parentFragment and mListener as they are at this moment, which come
        // from init and onAttach; if it runs before those, the presenter receives nulls.
        return new SignCardPresenter(getActivity(), objectiveInfo, parentFragment, mListener);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_sign_card;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        llBasicContainer = rootView.findViewById(R.id.llBasicContainer);
        llBasicInfo = rootView.findViewById(R.id.llBasicInfo);

        if (null != objectiveInfo && objectiveInfo.getObjective() != null
            ) {
            // The header is chosen from the goal type; the user's role is passed along but does
            // not affect which view is built.
            View basicView = getBasicInfoView(objectiveInfo.getObjective().getType(),
                objectiveInfo.getUserObjective().getRole());
            if (null != basicView) {
                llBasicInfo.addView(basicView);
                // Fills the header right after it is added; updateData does nothing when no header
                // was built.
                updateData(objectiveInfo);
            }
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // Not focusable, so the list does not take focus from views around it.
        recyclerView.setFocusable(false);

    }

    @Override
    public void initData() {
        super.initData();
        if (mPresenter != null) {
            //页面创建完成或者更新完内容再去加载数据
            mPresenter.loadData();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            // Any host that is not an OnFragmentInteractionListener makes attachment fail at once
            // instead of failing later in the presenter.
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the presenter may still hold the listener it was given in
        // createPresenter.
        mListener = null;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        if (null != mPresenter) {
            mPresenter.loadData();
        }
    }

    /**
     * Load-more is ignored here.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

    }

    @Override
    public RefreshLayout getRefreshLayout() {
        // Looks up the parent on each call instead of using the stored field, and returns null
        // when the parent is not a PartakeFragment.
        if (getParentFragment() != null && getParentFragment() instanceof PartakeFragment) {
            return ((PartakeFragment) getParentFragment()).getRefreshLayout();
        }
        return null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Returns the outer container llBasicContainer, not llBasicInfo, which holds the built header.
     */
    @Override
    public LinearLayout getBasicInfoView() {
        return llBasicContainer;
    }

    /**
     * Example: a type equal to GoalType.MULTIPLE.getValue() builds a MutiBasicInfo4SingCardView,
     * and SINGLES builds the single version. Any other type returns null, no header is added and
     * basicViewWraper stays unchanged.
     */
    private View getBasicInfoView(int type, int role) {
        if (type == GoalType.MULTIPLE.getValue()) {
            basicViewWraper = new MutiBasicInfo4SingCardView(getActivity());
        } else if (type == GoalType.SINGLES.getValue()) {
            basicViewWraper = new SingleBasicInfo4SingCardView(getActivity());
        } else {
            return null;
        }
        return basicViewWraper.createView(llBasicInfo);
    }

    /**
     * Pushes new goal data into the header. Before a header exists, or for other goal types, the
     * call does nothing.
     */
    public void updateData(ObjectiveInfo objectiveInfo) {
        if (basicViewWraper != null) {
            basicViewWraper.setData(objectiveInfo);
        }
    }

    @Override
    public void onUpdaEmptyHeight(int height) {
        super.onUpdaEmptyHeight(height);
        //刷新数据
        if (null != recyclerView) {
            // Rebinds every item after the base class handles the new empty height; nothing
            // happens before the list or its adapter is set.
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
