/*
 * Error page shown inside GoalDetailActivity when goal data cannot be shown. initView sets the
 * goal detail title and hides sharing, and initListener puts the EmptyView into its error state
 * with a retry tap that asks the host activity to fetch the data again. onResume reports
 * completion to the activity. There is no presenter; createPresenter returns null.
 */
package com.melsania.mofun.fragment;

import android.os.Bundle;
import android.view.View;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.base.BasePresenter;
import com.melsania.mofun.base.BasePresenterFragment;
import com.melsania.mofun.view.emptyview.EmptyView;

/**
 * 错误页面
 */
public class ErrorFragment extends BasePresenterFragment {
    private EmptyView emptyView;

    public ErrorFragment() {
        // Required empty public constructor
    }

    public static ErrorFragment newInstance() {
        ErrorFragment fragment = new ErrorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        emptyView = (EmptyView) view.findViewById(R.id.emptyView);

        setTitle(getString(R.string.goal_detail_page_name));
        setShareVisible(false);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The error() chain sets the retry click handler and then shows the error state.
        emptyView.error().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only acts when the host is a GoalDetailActivity.
                if (getActivity() != null && (getActivity() instanceof GoalDetailActivity)) {
                    ((GoalDetailActivity)getActivity()).getData();
                }
            }
        }).show();
    }

    /**
     * Unlike the retry handler, this cast is unchecked, so the host must be a GoalDetailActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((GoalDetailActivity)(getActivity())).onDataComplete();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_error;
    }
}
