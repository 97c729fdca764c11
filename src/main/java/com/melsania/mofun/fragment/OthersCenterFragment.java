/*
 * Shows another user's profile page as one list: the user's profile record first, followed by that
 * user's diary entries loaded page by page. A refresh (run automatically the first time the view
 * is built) goes through checkPageParameters to find the user id, optionally decrypting a share id
 * first. It then calls getUserDataById, and on success runs bindData and loadMoreDiary. Load-more
 * calls loadMoreDiary again, using the startPos cursor. Failures put an error view over the
 * content or the diary area; its retry action clears those views and restarts checkPageParameters.
 */
package com.melsania.mofun.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.adapter.PersonalAdapter;
import com.melsania.mofun.entity.BasePagingWraper;
import com.melsania.mofun.entity.BaseResultWraper;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.entity.home.QueryUserResDTO;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.view.ErrorViewCreater;
import com.melsania.mofun.view.dialog.MofunShareDialog;
import com.melsania.mofun.view.smartrefresh.SmartRefreshLayout;
import com.melsania.thanos.core.framework.BaseFragment;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class OthersCenterFragment extends BaseFragment {
    private ImageView mShareButton;
    private TextView titleView;
    private FrameLayout containerView;
    private FrameLayout diaryContainerView;
    private View diaryErrorView;
    private View errorView;
    private ViewGroup rootView;
    private RecyclerView mOtherPersonalRv;
    private QueryUserResDTO mUserData;
    /**
     * Raw list shared with PersonalAdapter: index 0 holds the QueryUserResDTO and later indexes
     * hold DiaryInfo rows. Every change here must be followed by the matching adapter notify call.
     */
    private List     mDatas   = new ArrayList();
    private PersonalAdapter mPersonalAdapter;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Makes autoRefresh fire only on the first onCreateView of this instance; a recreated view is
     * not refreshed automatically.
     */
    private boolean isAutoRefresh = true; //是否自动刷新
    private int pageSize = 10;
    /**
     * Paging cursor for the diary list. An empty string asks for the first page; it is reset on
     * pull-to-refresh and set to nextPos after each non-empty page.
     */
    private String startPos = "";
    /**
     * The bundle should carry either "shareId" or "id" (as long or string), because
     * checkPageParameters reads getArguments() directly.
     */
    public static OthersCenterFragment newInstance(Bundle bundle) {
        OthersCenterFragment fragment = new OthersCenterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_others_center, container, false);
        containerView = rootView.findViewById(R.id.others_center_container);
        diaryContainerView = rootView.findViewById(R.id.others_center_diary_container);
        mShareButton = rootView.findViewById(R.id.personal_toolbar_share);
        View aBack   = rootView.findViewById(R.id.others_center_back);
        aBack.setOnClickListener((v) -> {
            getActivity().finish();
        });
        mShareButton.setVisibility(View.GONE);
        titleView    = rootView.findViewById(R.id.personal_header_nickname);
        mOtherPersonalRv = rootView.findViewById(R.id.personal_diary_recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mOtherPersonalRv.setNestedScrollingEnabled(false); //关闭rv的嵌套滑动
        mOtherPersonalRv.setLayoutManager(layoutManager);
        mPersonalAdapter = new PersonalAdapter(mDatas);
        mPersonalAdapter.setShowHeaderImg(false);
        mPersonalAdapter.setAnalyticPageName(getPageName());
        mPersonalAdapter.setFragmentManager(getChildFragmentManager());
        mOtherPersonalRv.setAdapter(mPersonalAdapter);
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Resetting startPos restarts paging from the first page; bindData then clears the old
        // rows before the profile is re-inserted.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            startPos = "";
            checkPageParameters();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadMoreDiary();
        });
        if (rootView != null && isAutoRefresh) {
            // Triggers the refresh listener above, which starts the whole load path.
            mRefreshLayout.autoRefresh();//第一次进入触发自动刷新
            isAutoRefresh = false;
        }
        return rootView;
    }
    /**
     * Empties the list, profile and diaries alike, before inserting the profile at position 0, so
     * each refresh rebuilds the list from scratch. The share button appears only once user data
     * exists, because the dialog needs mUserData.
     */
    private void bindData(){
            //设置fragment头
        if (mDatas.size() > 0) {
            mDatas.clear();
            mPersonalAdapter.notifyDataSetChanged();
        }
        mDatas.add(0,mUserData);
        mPersonalAdapter.notifyItemInserted(0);
        mShareButton.setVisibility(View.VISIBLE);
        mShareButton.setOnClickListener((v) -> {
            MofunShareDialog.show(getActivity(), mUserData, "mine", "more_share");
        });
        titleView.setText(mUserData.nick);
    }
    /**
     * Retry action of the error views: removes both kinds of error view and reruns the full user
     * lookup.
     */
    private void showFrameLayout() {
        if (errorView != null) {
            containerView.removeView(errorView);
            errorView = null;
        }
        if(diaryErrorView != null){
            diaryContainerView.removeView(diaryErrorView);
            diaryErrorView = null;
        }
        checkPageParameters();//进行重新加载
    }

    /**
     * Keeps at most one content error view by removing the previous one before adding the new one,
     * and clears the nickname header.
     */
    private void showErrorView(ErrorViewCreater.ErrorViewType type) {
        mRefreshLayout.closeHeaderOrFooter();
        if (errorView != null) {
            //页面已存在错误页面 移除上一个，重新加载
            containerView.removeView(errorView);
            errorView = null;
        }
        errorView = ErrorViewCreater
            .create(getContext(), type, (view) -> showFrameLayout());
        containerView.addView(errorView);
        TextView titleView = rootView.findViewById(R.id.personal_header_nickname);
        titleView.setText("");//清空标题
    }
    /**
     * Shown in the diary area when a page comes back empty or the request fails; loadMoreDiary or
     * a retry removes it.
     */
    private void showDiaryErrorView(){
        mRefreshLayout.closeHeaderOrFooter();
        diaryErrorView = ErrorViewCreater
                .create(getContext(), ErrorViewCreater.ErrorViewType.NODATA);
        diaryContainerView.addView(diaryErrorView);
    }
    private void loadMoreDiary(){
        if(diaryErrorView != null){
            diaryContainerView.removeView(diaryErrorView);
            diaryErrorView = null;
        }
        // Uses mUserData.userId, so this must run only after getUserDataById has stored the user.
        MofunNet.getInstance().getListForUser(mUserData.userId, startPos, pageSize, new MofunAbsCallback<BasePagingWraper<DiaryInfo>>() {
            @Override
            public void onSuccess(BasePagingWraper<DiaryInfo> wraper) {
                mRefreshLayout.closeHeaderOrFooter();
                // Example: the profile plus 10 diaries gives size 11; a page of 10 rows is
                // inserted at positions 11 to 20. startPos advances only when rows were returned.
                if(wraper != null && wraper.rows != null && wraper.rows.size() >0){
                    int preMaxPos = mDatas.size();
                    mDatas.addAll(wraper.rows);
                    mPersonalAdapter.notifyItemRangeInserted(preMaxPos,wraper.rows.size());
                    startPos = wraper.nextPos;
                }else{
                    showDiaryErrorView();
                }
                // A null nextPos marks the last page and disables load-more; otherwise load-more
                // is re-enabled.
                if(wraper == null || wraper.nextPos == null){
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }else{
                    mRefreshLayout.setNoMoreData(false);
                }
            }

            @Override
            public void Failure(ApiResponse apiResponse) {
                  showDiaryErrorView();
            }

            @Override
            public void NetError() {
                showDiaryErrorView();
            }
        });
    }

    /**
     * Resolves the user id in order: decrypt "shareId" if present, else the long "id", else "id"
     * parsed from a string.
     */
    private void checkPageParameters() {
        String shareId = getArguments().getString("shareId");
        if (!TextUtils.isEmpty(shareId)) {
            MofunNet.getInstance().decrypt(shareId, new MofunAbsCallback<BaseResultWraper<String>>() {
                @Override
                public void onSuccess(BaseResultWraper<String> wraper) {
                    // The decrypted result is parsed as the numeric user id; a non-numeric result
                    // throws NumberFormatException.
                    long id = Long.valueOf(wraper.result);
                    getUserDataById(id);
                }

                @Override
                public void Failure(ApiResponse apiResponse) {
                    showErrorView(ErrorViewCreater.ErrorViewType.NODATA);
                }

                @Override
                public void NetError() {
                    showErrorView(ErrorViewCreater.ErrorViewType.LOAD_ERROR);
                }
            });
        } else {
            // Bundle.getLong returns 0 when the key is missing or holds a non-long value. Example:
            // "id" stored as the string "42" gives 0 here, and the string branch then parses 42.
            long id = getArguments().getLong("id");
            if (id == 0) {
                String idText = getArguments().getString("id");
                if (!TextUtils.isEmpty(idText)) {
                    id = Long.valueOf(idText);
                }
            }
            // Zero or negative ids, including when no id was given at all, show the no-data error
            // view instead of making a request.
            if (id > 0) {
                getUserDataById(id);
            } else {
                showErrorView(ErrorViewCreater.ErrorViewType.NODATA);
            }
        }
    }

    private void getUserDataById(long id) {
        // Tells the adapter whether the viewed profile is the logged-in user's own, by comparing
        // the login user id string with the decimal form of id; this happens before the request.
        if(ThaLogin.getUserInfo() != null) {
            mPersonalAdapter.setIsMe(ThaLogin.getUserInfo().getUserId().equals("" + id ));
        }
        MofunNet.getInstance().queryUserInfoById(id, new MofunAbsCallback<QueryUserResDTO>() {
            @Override
            public void onSuccess(QueryUserResDTO dto) {
                if (dto != null) {
                    mUserData = dto;
                    // A status of 99 shows the unknown-user error view, and the profile and
                    // diaries are not loaded.
                    if(mUserData.status == 99){
                        showErrorView(ErrorViewCreater.ErrorViewType.UNKNOW_USER);
                    }else {
                        bindData();
                        loadMoreDiary();
                    }
                } else {
                    showErrorView(ErrorViewCreater.ErrorViewType.NODATA);
                }
            }

            @Override
            public void Failure(ApiResponse apiResponse) {
                // The "USER_ALREADY_CLOSED" error code maps to the unknown-user view; any other
                // failure shows no-data.
                if("USER_ALREADY_CLOSED".equals(apiResponse.errCode)){
                    showErrorView(ErrorViewCreater.ErrorViewType.UNKNOW_USER);
                }else{
                    showErrorView(ErrorViewCreater.ErrorViewType.NODATA);
                }
            }

            @Override
            public void NetError() {
                // A network failure shows the load-error view, whose retry reruns
                // checkPageParameters.
                showErrorView(ErrorViewCreater.ErrorViewType.LOAD_ERROR);
            }
        });
    }
}
