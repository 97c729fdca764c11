/*
 * Shows the signed-in user's profile header followed by a paged list of their diary entries in a
 * pull-to-refresh list, with one error view for the whole page and one for the diary area. The
 * first effective visible pass triggers an animated refresh that runs getUserInfo: it fetches the
 * user, binds the header as item 0 of mDatas, then loads the first diary page through
 * loadMoreDiary with an empty cursor. Later visible passes run checkFirstPageDataIsNewData
 * instead, which refetches the user and the first page quietly and rebuilds the list only when
 * isNewData reports a change. startPos carries the server's nextPos between page requests, and
 * mDatas is shared with the adapter, so each change to it is followed by an adapter notify call.
 */
package com.melsania.mofun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.SettingActivity;
import com.melsania.mofun.adapter.PersonalAdapter;
import com.melsania.mofun.entity.BasePagingWraper;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.entity.home.QueryUserResDTO;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.view.ErrorViewCreater;
import com.melsania.mofun.view.dialog.MofunShareDialog;
import com.melsania.mofun.view.smartrefresh.SmartRefreshLayout;
import com.melsania.mofun.widget.dynamictab.LazyFragment;
import com.melsania.thanos.utils.ToastUtil;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterFragment extends LazyFragment {
    private ViewGroup rootView;
    private SmartRefreshLayout mRefreshLayout;

    private ImageView mShareButton;
    private FrameLayout containerView,diaryContainerView;
    private View errorView,diaryErrorView;
    private RecyclerView mPersonalRv;
    private PersonalAdapter mPersonalAdapter;
    /**
     * Backing list handed to the adapter: index 0 holds the QueryUserResDTO header and the rest
     * are DiaryInfo entries. It is changed in place and never reassigned, so the adapter keeps
     * seeing the same list.
     */
    private List<Object> mDatas = new ArrayList();
    /**
     * True until initData gets past its null check once. That first pass shows the refresh
     * animation, and later passes do the quiet recheck.
     */
    private boolean isAutoRefresh = true;
    private int pageSize = 10;
    /**
     * Paging cursor sent to getListForUser, where empty means the first page. getUserInfo resets
     * it, and each non-empty page advances it to that page's nextPos.
     */
    private String startPos = "";
    private QueryUserResDTO mUserData;

    public static PersonalCenterFragment newInstance(Bundle data) {
        PersonalCenterFragment personalCenterFragment = new PersonalCenterFragment();
        personalCenterFragment.setArguments(data);
        return personalCenterFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_personal_center, container, false);
        containerView = rootView.findViewById(R.id.personal_center_container);
        diaryContainerView = rootView.findViewById(R.id.personal_center_diary_container);
        mShareButton = rootView.findViewById(R.id.personal_toolbar_share);
        mShareButton.setVisibility(View.GONE);

        mPersonalRv = (RecyclerView) rootView.findViewById(R.id.personal_diary_recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPersonalRv.setLayoutManager(layoutManager);
        mPersonalAdapter = new PersonalAdapter(mDatas);
        mPersonalAdapter.setShowHeaderImg(false);
        mPersonalAdapter.setHomeTab(true);
        mPersonalAdapter.setFragmentManager(getActivity().getSupportFragmentManager());
        mPersonalRv.setAdapter(mPersonalAdapter);

        mRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Pull-down reloads the user and the first page; pull-up appends the page after startPos.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> getUserInfo());
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadMoreDiary());
        return rootView;
    }

    /**
     * Does nothing until onCreateView has run, because mRefreshLayout is only assigned there;
     * isAutoRefresh is cleared only on a pass that gets past that check.
     */
    private void initData(){
        if (mRefreshLayout != null){
            if (isAutoRefresh){
                // autoRefresh fires the refresh listener set in onCreateView, so this leads to
                // getUserInfo.
                mRefreshLayout.autoRefresh();
            }else{
                checkFirstPageDataIsNewData();
            }
            isAutoRefresh = false;
        }
    }

    /**
     * Quiet reload used on later visits. It refetches the user and rebinds or replaces the header
     * only when the DTO differs by equals from mUserData. It then fetches the first diary page and
     * rebuilds the list only when that page differs from the diaries already shown.
     */
    private void checkFirstPageDataIsNewData(){
        if (errorView != null){
            containerView.removeView(errorView);
            errorView = null;
        }
        MofunNet.getInstance().queryLoginUserInfo(new MofunAbsCallback<QueryUserResDTO>() {
            @Override
            public void onSuccess(QueryUserResDTO data) {
                if (data != null) {
                    if (diaryErrorView != null) {
                        diaryContainerView.removeView(diaryErrorView);
                        diaryErrorView = null;
                    }
                    // Status 99 is handled as an unknown user: the list is cleared and the
                    // page-level error replaces the diaries.
                    if (data.status == 99) {
                        showErrorView(ErrorViewCreater.ErrorViewType.UNKNOW_USER);
                        return;
                    } else {
                        if (mUserData == null || !mUserData.equals(data)) {
                            mUserData = data;
                            // An emptied list gets the header bound afresh; otherwise the header
                            // at index 0 is replaced in place.
                            if (mDatas.isEmpty()) {
                                bindData();
                            } else {
                                mDatas.set(0, mUserData);
                                mPersonalAdapter.notifyItemRangeChanged(0, 1);
                            }
                        }
                    }

                    // Uses an empty cursor here, so the first page is compared whatever startPos
                    // currently holds.
                    MofunNet.getInstance().getListForUser(mUserData.userId, "", pageSize, new MofunAbsCallback<BasePagingWraper<DiaryInfo>>() {
                        @Override
                        public void onSuccess(BasePagingWraper<DiaryInfo> result) {
                            mRefreshLayout.closeHeaderOrFooter();
                            if (result != null) {
                                List<DiaryInfo> localDatas = new ArrayList<>();
                                // Starts at 1 to skip the user header at index 0, so only diary
                                // items are compared.
                                for (int i = 1; i < mDatas.size(); i++) {
                                    if (mDatas.get(i) instanceof DiaryInfo) {
                                        localDatas.add((DiaryInfo) mDatas.get(i));
                                    }
                                }
                                if (isNewData(localDatas, result.rows)){
                                    mDatas.clear();
                                    mDatas.add(mUserData);
                                    // On an empty first page, startPos keeps its old value and the
                                    // NODATA view is shown under the header.
                                    if (result.rows != null && result.rows.size() > 0) {
                                        mDatas.addAll(result.rows);
                                        mPersonalAdapter.notifyDataSetChanged();
                                        startPos = result.nextPos;
                                    }else{
                                        mPersonalAdapter.notifyDataSetChanged();
                                        showDiaryErrorView();
                                    }

                                    // A null nextPos marks the last page and turns off further
                                    // load-more.
                                    if (result.nextPos == null){
                                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                                    }else{
                                        mRefreshLayout.setNoMoreData(false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void Failure(ApiResponse apiResponse) {
                            mRefreshLayout.closeHeaderOrFooter();
                        }

                        @Override
                        public void NetError() {
                            mRefreshLayout.closeHeaderOrFooter();
                        }
                    });
                }
            }

            // Failures during the silent recheck leave the current content as it is, unless
            // nothing is shown.
            @Override
            public void Failure(ApiResponse apiResponse) {
                if (mDatas.isEmpty()) {
                    showErrorView(ErrorViewCreater.ErrorViewType.LOAD_ERROR);
                }
            }

            @Override
            public void NetError() {
                if (mDatas.isEmpty()) {
                    showErrorView(ErrorViewCreater.ErrorViewType.LOAD_ERROR);
                }
            }
        });

    }

    /**
     * Resets mDatas to the user header alone, notifying the clear first so the adapter's count is
     * right before the insert notification. It then wires the share and settings buttons and puts
     * the nickname in the toolbar.
     */
    private void bindData(){
        if (mDatas.size() > 0){
            mDatas.clear();
            mPersonalAdapter.notifyDataSetChanged();
        }
        mDatas.add(0,mUserData);
        mPersonalAdapter.notifyItemInserted(0);
        mShareButton.setVisibility(View.VISIBLE);
        mShareButton.setOnClickListener(v -> MofunShareDialog.show(getActivity(), mUserData,"mine","more_share"));
        rootView.findViewById(R.id.personal_header_setting).setOnClickListener(v -> startActivity(new Intent(getActivity(), SettingActivity.class)));
        ((TextView)rootView.findViewById(R.id.personal_header_nickname)).setText(mUserData.nick);
    }

    /**
     * Handles user-level failures by clearing the whole list and any earlier error view. It adds a
     * new error view whose click retries getUserInfo, and sets the toolbar title back to the
     * generic mine string.
     */
    private void showErrorView(ErrorViewCreater.ErrorViewType type){
        mRefreshLayout.closeHeaderOrFooter();
        if (errorView != null){
            containerView.removeView(errorView);
            errorView = null;
        }
        if (mDatas.size() > 0){
            mDatas.clear();
            mPersonalAdapter.notifyDataSetChanged();
        }
        errorView = ErrorViewCreater.create(getContext(), type, v -> getUserInfo());
        containerView.addView(errorView);
        ((TextView)rootView.findViewById(R.id.personal_header_nickname)).setText(getResources().getString(R.string.tab_string_mine));
    }

    /**
     * Adds a NODATA placeholder in the diary area; loadMoreDiary and the quiet recheck remove it
     * before making their requests.
     */
    private void showDiaryErrorView(){
        mRefreshLayout.closeHeaderOrFooter();
        diaryErrorView = ErrorViewCreater.create(getContext(), ErrorViewCreater.ErrorViewType.NODATA);
        diaryContainerView.addView(diaryErrorView);
    }

    /**
     * Appends the page after startPos. It is called from pull-up and, right after bindData with
     * startPos just reset, to fetch the first page. mUserData must already be set.
     */
    private void loadMoreDiary(){
        if (diaryErrorView != null){
            diaryContainerView.removeView(diaryErrorView);
            diaryErrorView = null;
        }
        MofunNet.getInstance().getListForUser(mUserData.userId, startPos ,pageSize, new MofunAbsCallback<BasePagingWraper<DiaryInfo>>() {
            @Override
            public void onSuccess(BasePagingWraper<DiaryInfo> result) {
                mRefreshLayout.closeHeaderOrFooter();
                if (result != null && result.rows != null && result.rows.size() > 0){
                    // With the header and 10 diaries, count is 11, so a 10-row page is announced
                    // as inserted at positions 11 to 20.
                    int count = mDatas.size();
                    mDatas.addAll(result.rows);
                    mPersonalAdapter.notifyItemRangeInserted(count,result.rows.size());
                    startPos = result.nextPos;
                }else{
                    showDiaryErrorView();
                }

                // A null result also ends paging, the same as a null nextPos.
                if (result == null || result.nextPos == null){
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
     * Full reload: it resets the cursor and drops the page-level error, then fetches the user. It
     * then either shows an error or rebinds the header and loads the first diary page.
     */
    private void getUserInfo(){
        startPos = "";
        if (errorView != null){
            containerView.removeView(errorView);
            errorView = null;
        }

        MofunNet.getInstance().queryLoginUserInfo(new MofunAbsCallback<QueryUserResDTO>() {
            @Override
            public void onSuccess(QueryUserResDTO data) {
                if (data != null){
                    mUserData = data;
                    if (mUserData.status == 99){
                        showErrorView(ErrorViewCreater.ErrorViewType.UNKNOW_USER);
                    }else{
                        bindData();
                        loadMoreDiary();
                    }
                }else{
                    // A successful call with no user body is shown as NODATA rather than as a load
                    // error.
                    showErrorView(ErrorViewCreater.ErrorViewType.NODATA);
                }
            }
            @Override
            public void Failure(ApiResponse apiResponse) {
                // The USER_ALREADY_CLOSED code maps to the unknown-user view and other failures
                // map to the load error; the server's errInfo is toasted in both cases.
                if (apiResponse.errCode.equals("USER_ALREADY_CLOSED")){
                    showErrorView(ErrorViewCreater.ErrorViewType.UNKNOW_USER);
                }else{
                    showErrorView(ErrorViewCreater.ErrorViewType.LOAD_ERROR);
                }
                ToastUtil.showToast(getActivity(),apiResponse.errInfo);
            }

            @Override
            public void NetError() {
                showErrorView(ErrorViewCreater.ErrorViewType.LOAD_ERROR);
            }
        });
    }

    /**
     * Each call goes through initData, whose first effective pass does the animated full load and
     * later passes the quiet recheck.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        initData();
    }
}
