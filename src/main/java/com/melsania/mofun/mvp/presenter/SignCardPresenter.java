/*
 * Fetches the rank list for the current objective and shows it in a RecyclerView below a header
 * row. loadData builds the adapter and header once, then getData requests the list; every callback
 * ends in handleResult. handleResult rebuilds mData with the current user's entry first, marked by
 * setMe, then the ranked users, sets emptyState, and records this tab's state in the parent
 * fragment. There is no paging, so hasMoreData is always false.
 */
package com.melsania.mofun.mvp.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.adapter.goal.RankAdapter;
import com.melsania.mofun.base.BasePresenter;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.entity.goal.RankInfo;
import com.melsania.mofun.entity.goal.RankUserInfo;
import com.melsania.mofun.fragment.OnFragmentInteractionListener;
import com.melsania.mofun.fragment.PartakeFragment;
import com.melsania.mofun.mvp.view.ISignCardView;
import com.melsania.mofun.net.MoFunHttpCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.net.URLContants;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.utils.UIUitls;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class SignCardPresenter extends BasePresenter<ISignCardView> {
    private static final String TAG = "SignCardPresenter";

    /**
     * Both limits are passed unchanged to getUserRankList; rankRange also sets mData's starting
     * capacity.
     */
    private int rankLimit = 10;
    private int rankRange = 10;

    private List<RankUserInfo> mData = new ArrayList<>(rankRange);
    private RankAdapter mAdapter;
    private View rankHeaderView;
    // 1: data shown, 3: no data, 4: load failed
    private int emptyState = 1;
    private boolean hasMoreData = false;

    private ObjectiveInfo objectiveInfo;
    private PartakeFragment parentFragment;
    private OnFragmentInteractionListener mListener;



    public SignCardPresenter(Activity context, ObjectiveInfo objectiveInfo, PartakeFragment parentFragment, OnFragmentInteractionListener listener) {
        super(context);
        this.objectiveInfo = objectiveInfo;
        this.parentFragment = parentFragment;
        this.mListener = listener;
    }

    /**
     * setAdapter runs first so mAdapter and the header exist before handleResult uses them.
     */
    public void loadData() {
        setAdapter();
        getData();
    }

    public void getData() {
        // With no objective no request is sent and the parent's tab state is not updated.
        if(null == objectiveInfo || null == objectiveInfo.getObjective()){
            return;
        }
        MofunNet.getInstance().getUserRankList(objectiveInfo.getObjective().getId(), rankLimit, rankRange, new MoFunHttpCallback<RankInfo>() {
            @Override
            public void onSuccess(RankInfo data) {
                handleResult(data);
            }

            @Override
            public void Failure(ApiResponse response) {
                ThaLog.e(TAG, "getUserRankList Failure errCode:" + response.errCode + ", errInfo:" + response.errInfo);
                handleResult(null);
            }

            @Override
            public void NetError() {
                ThaLog.e(TAG, "getUserRankList NetError");
                handleResult(null);
            }
        });
    }

    private void handleResult(@Nullable RankInfo data) {
        // The rank list is a single page, so load-more never has anything to fetch.
        hasMoreData = false;

        // The listener is told refresh is done before the list changes, and only when the parent's
        // state check for this tab passes.
        if(parentFragment.getChildNetApiState(PartakeFragment.SIGNCARD_INDEX)){
            onRefreshComplete();
        }

        if (data != null) {
            // Each successful response replaces the whole list.
            if (mData.size() > 0) {
                mData.clear();
            }
            // The current user comes first, so a response with that user and 10 ranked users gives
            // 11 rows with the user at index 0.
            if(data.getCurrentUserInfoDTO() != null) {
                RankUserInfo rankUserInfo = data.getCurrentUserInfoDTO();
                rankUserInfo.setMe(true);
                mData.add(rankUserInfo);
            }

            if(data.getRankUserInfoDTOLIst() != null && data.getRankUserInfoDTOLIst().size() > 0) {
                mData.addAll(data.getRankUserInfoDTOLIst());
            }

            if (mData.size() == 0) {
                emptyState = 3;
            } else {
                emptyState = 1;
            }
            mAdapter.notifyDataSetChangedWrapper();
        } else {
            // On failure existing rows stay; only an empty list switches to state 4.
            if (mData.size() == 0) {
                emptyState = 4;
                mAdapter.notifyDataSetChangedWrapper();
            }
        }

        // The tab's state is written to the parent after the check at the top has read it.
        parentFragment.setChildNetApistate(PartakeFragment.SIGNCARD_INDEX);
    }

    private void onRefreshComplete(){
        Bundle bundle = new Bundle();
        bundle.putString("page", "sign_card");
        bundle.putBoolean("is_end", true);
        mListener.onFragmentInteraction(bundle);
    }

    /**
     * The header is added right after the adapter is attached, and only on the first call.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new RankAdapter(mContext, mData, this);
            getView().getRecyclerView().setAdapter(mAdapter.getHeaderAndFooterAdapter());
            addRankHeaderView();
        }
    }

    /**
     * Inflated and added once; its link opens an H5 page under the environment base URL through
     * Router.
     */
    private void addRankHeaderView() {
        if (rankHeaderView == null) {
            rankHeaderView = LayoutInflater.from(mContext).inflate(R.layout.goal_item_rank_header, getView().getRecyclerView(), false);
            mAdapter.addHeaderView(rankHeaderView);
            final TextView tvAboutGuLiZhi = (TextView) rankHeaderView.findViewById(R.id.tvAboutGuLiZhi);
            tvAboutGuLiZhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.openURL(mContext, URLContants.getMofunBaseEnvUrl() + "/app/mofun-web/mofun-h5/about-encourage/index.html?wx_navbar_hidden=false");
                }
            });
        }
    }

    /**
     * 获取parentFragment的EmptyHeight
     */
    public int getEmptyHeight() {
        int height = 0;
        if (parentFragment != null) {
            // Subtracts 15dp, the basic-info view, 10dp and the rank header from the parent's
            // height; at density 2 with 1000px, a 300px info view and a 100px header that gives
            // 1000-30-300-20-100 = 550. The view and header must exist.
            height = parentFragment.getEmptyHeight()
                    - UIUitls.dp2px(mContext, 15)
                    - getView().getBasicInfoView().getHeight()
                    - UIUitls.dp2px(mContext, 10)
                    - rankHeaderView.getHeight();
        }
        return height;
    }

    public int getEmptyState() {
        return emptyState;
    }

    /**
     * No-op when the view or its refresh layout is not available.
     */
    public void autoRefresh() {
        if (getView() != null && getView().getRefreshLayout() != null) {
            getView().getRefreshLayout().autoRefresh();
        }
    }

    public boolean isHasMoreData() {
        return hasMoreData;
    }
}
