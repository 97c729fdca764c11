/*
 * Loads pages of goods rows for the current objective into a RecyclerView and reports each result
 * to the view and to the parent fragment. loadData builds the adapter once over the shared mData
 * list, then getData requests page pageNo of pageSize rows. Success, failure and network error all
 * end in handleResult, which replaces or appends rows, sets emptyState and advances pageNo when
 * the server reports a next page. Refresh completion, the no-more-data footer and load-more
 * enabling are each gated on parentFragment.getChildNetApiState for this tab. Tapping a row asks
 * for confirmation and then opens a deep link built from the row's goods link.
 */
package com.melsania.mofun.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.adapter.goal.GrassAdapter;
import com.melsania.mofun.base.BasePresenter;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.base.GoalViewHolder;
import com.melsania.mofun.base.OnItemClickListener;
import com.melsania.mofun.entity.goal.GrassGoodsInfo;
import com.melsania.mofun.entity.goal.GrassGoodsPageModel;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.fragment.OnFragmentInteractionListener;
import com.melsania.mofun.fragment.PartakeFragment;
import com.melsania.mofun.mvp.view.IPlantGrassView;
import com.melsania.mofun.net.MoFunHttpCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.utils.DeviceUtil;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.utils.ToastUtil;
import com.melsania.thanos.utils.UIUitls;
import com.melsania.thanos.widget.dialog.CustomDialog;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * pageNo, mData and mAdapter persist between calls, so loadData may run repeatedly and only the
 * first run builds the adapter.
 */
public class PlantGrassPresenter extends BasePresenter<IPlantGrassView> {
    private static final String TAG = "PlantGrassPresenter";

    /**
     * Starts at 1, is reset to 1 by every non-load-more request, and advances only in handleResult
     * when the response reports a next page.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    /**
     * Passed to the adapter's constructor and only ever cleared or appended in place, never
     * reassigned; the adapter is told of changes through the notify wrapper calls.
     */
    private List<GrassGoodsInfo> mData = new ArrayList<>(pageSize);
    private GrassAdapter mAdapter;
    private View noMoreDataView;
    // 1: data shown, 3: no data, 4: load failed
    private int emptyState = 1;
    /**
     * Reflects only the latest response; a failure or network error sets it to false.
     */
    private boolean hasMoreData = false;

    private ObjectiveInfo objectiveInfo;
    private PartakeFragment parentFragment;
    private OnFragmentInteractionListener mListener;
    private GoalDetailActivity mActivity;



    public PlantGrassPresenter(Activity context, ObjectiveInfo objectiveInfo, PartakeFragment parentFragment, OnFragmentInteractionListener listener) {
        super(context);
        this.objectiveInfo = objectiveInfo;
        this.parentFragment = parentFragment;

        // mActivity stays null unless the caller passes a GoalDetailActivity.
        if (null != context  && context instanceof GoalDetailActivity) {
            this.mActivity = (GoalDetailActivity) context;
        }

        this.mListener = listener;
    }

    /**
     * setAdapter runs first so mAdapter exists before any response reaches handleResult, which
     * uses it directly.
     */
    public void loadData(boolean isLoadMore) {
        setAdapter();
        getData(isLoadMore);
    }

    public void getData(final boolean isLoadMore) {
        // Load-more reuses pageNo as already advanced; after pages 1 and 2 both reported a next
        // page, the next load-more asks for page 3.
        if (!isLoadMore) {
            pageNo = 1;
        }
        // With no objective no request is sent and handleResult never runs, so the refresh
        // indicator and the parent's tab state are left as they were.
        if(null == objectiveInfo || null == objectiveInfo.getObjective()){
            return;
        }
        // Failure and network error pass null, so handleResult can tell "no response" apart from a
        // page with zero rows.
        MofunNet.getInstance().getGrassGoods(objectiveInfo.getObjective().getId(), pageNo, pageSize, new MoFunHttpCallback<GrassGoodsPageModel>() {
            @Override
            public void onSuccess(GrassGoodsPageModel data) {
                handleResult(data, isLoadMore);
            }

            @Override
            public void Failure(ApiResponse response) {
                ThaLog.e(TAG, "getGrassGoods Failure errCode:" + response.errCode + ", errInfo:" + response.errInfo);
                handleResult(null, isLoadMore);
            }

            @Override
            public void NetError() {
                ThaLog.e(TAG, "getGrassGoods NetError");
                handleResult(null, isLoadMore);
            }
        });
    }

    private void handleResult(@Nullable GrassGoodsPageModel data, boolean isLoadMore) {
        // A missing response counts as having no further pages.
        hasMoreData = (data != null) ? data.isHasNextPage() : false;

        // Load-more only stops the footer spinner; a full refresh notifies the listener instead,
        // and only when the parent's state check for this tab passes.
        if (isLoadMore) {
            getView().getRefreshLayout().finishLoadMore();
        } else {
            if(parentFragment.getChildNetApiState(PartakeFragment.PLANTGRASS_INDEX)){
                onRefreshComplete();
            }
        }

        if (data != null) {
            if (!isLoadMore) {
                // A refresh replaces the list, while load-more keeps the rows already shown.
                if (mData.size() > 0) {
                    mData.clear();
                }
            }

            // positionStart is taken before appending: with 10 rows shown and 10 new ones, the
            // inserted range starts at 10 with itemCount 10.
            int positionStart = mData.size();
            int itemCount = (data.getRows() != null) ? data.getRows().size() : 0;

            if (data.getRows() != null && data.getRows().size() > 0) {
                mData.addAll(data.getRows());
            }
            // An empty list after a successful response means state 3 and a full redraw.
            if (mData.size() == 0) {
                emptyState = 3;
                mAdapter.notifyDataSetChangedWrapper();
            } else {
                emptyState = 1;
                // Only load-more with new rows uses a range insert; a refresh always redraws
                // everything.
                if (isLoadMore) {
                    mAdapter.notifyItemRangeInsertedWrapper(positionStart, itemCount);
                } else {
                    mAdapter.notifyDataSetChangedWrapper();
                }
            }
        } else {
            // On failure existing rows stay visible; only an empty list switches to state 4, so a
            // failed load-more keeps the earlier pages.
            if (mData.size() == 0) {
                emptyState = 4;
                mAdapter.notifyDataSetChangedWrapper();
            }
        }
        // A failed load-more leaves pageNo unchanged, so the next attempt asks for the same page
        // again.
        if (hasMoreData) {
            pageNo++;
        } else {
            if(parentFragment.getChildNetApiState(PartakeFragment.PLANTGRASS_INDEX)) {
                // The no-more-data footer is shown one second after this result, and only when the
                // parent's state check for this tab passes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getView().getRefreshLayout().finishLoadMoreWithNoMoreData();
                    }
                }, 1000);
            }
        }
        // Load-more is turned on only when at least one row is shown; see setEnableLoadMore.
        if(parentFragment.getChildNetApiState(PartakeFragment.PLANTGRASS_INDEX)) {
            setEnableLoadMore();
        }
        // The tab's state is written to the parent last, after every check above has read it.
        parentFragment.setChildNetApistate(PartakeFragment.PLANTGRASS_INDEX);
    }

    /**
     * Does nothing when the view or its refresh layout is missing; an empty list disables
     * pull-to-load-more.
     */
    public void setEnableLoadMore() {
        if (null != getView() && null != getView().getRefreshLayout()) {
            if (mData.size() == 0) {
                getView().getRefreshLayout().setEnableLoadMore(false);
            } else {
                getView().getRefreshLayout().setEnableLoadMore(true);
            }
        }
    }

    /**
     * Tells the host listener that this tab finished refreshing, tagged with page "plant_grass"
     * and is_end true.
     */
    private void onRefreshComplete(){
        Bundle bundle = new Bundle();
        bundle.putString("page", "plant_grass");
        bundle.putBoolean("is_end", true);
        mListener.onFragmentInteraction(bundle);
    }

    /**
     * Runs its body only on the first call, which also wires the row click and attaches the
     * adapter to the RecyclerView.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new GrassAdapter(mContext, mData, this);
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(GoalViewHolder holder, ViewGroup parent, View itemView, int position) {
                    // Ignores positions outside mData; a valid tap shows the confirm dialog when
                    // the app package is installed, and a toast otherwise.
                    if (mData != null && mData.size() > 0 && position < mData.size()) {
                        if ( DeviceUtil.isInstallApp(mContext, "com.taobao.taobao") ) {
                            confirmGoTaoBao(position);
                        }else{
                            ToastUtil.showToast(mContext, mContext.getString(R.string.tabao_uninstall));
                        }

                        // The analytics event is sent whether or not the app is installed, with
                        // empty strings for a missing objective id or goods.
                        if(mContext instanceof GoalDetailActivity ) {
                            Map<String,String> props = new HashMap<>();
                            GrassGoodsInfo goods = mData.get(position);
                            props.put("id", objectiveInfo != null && objectiveInfo.getObjective() != null ? String.valueOf(objectiveInfo.getObjective().getId()) : "");
                            props.put("commodity_id", goods != null ? String.valueOf(goods.getGoodsId()) : "");
                            ThaAnalytics.onControlEvent("target_detail_commodity", "commodity", props);
                        }
                    }
                }
            });
            // The RecyclerView gets the header-and-footer wrapper from GrassAdapter, not
            // GrassAdapter itself.
            getView().getRecyclerView().setAdapter(mAdapter.getHeaderAndFooterAdapter());
        }
    }

    /**
     * Requires mContext to be a FragmentActivity for the dialog builder; the confirm button reads
     * mData at the given position only when it is pressed.
     */
    private void confirmGoTaoBao(final int position){
        new CustomDialog.Builder( (FragmentActivity)mContext)
                .setCanceled(1)
                .setBackground(Color.parseColor("#FCFCFC"), UIUitls.dp2px(mContext, 12))
                .setMessage(R.string.go_taobao_dialog_msg)
                .setMessageColor(mContext.getResources().getColor(R.color.color_676767))
                .setMessageSizeSp(15)
                .setMessageHeight(UIUitls.dp2px(mContext, 114))
                .setPositiveButton(R.string.go_taobao_dialog_confirm,(dialog, which) -> {
                    dialog.dismiss();
                    gotoTaobao(mData.get(position));
                }).setPositiveButtonTextColor(mContext.getResources().getColor(R.color.color_3D80FF))
                .setPositiveButtonTextSizeSp(17)
                .setPositiveButtonHeight(UIUitls.dp2px(mContext, 44))
                .setNegativeButton(R.string.go_taobao_dialog_cancel,(dialog, which) -> {
                    dialog.dismiss();
                }).setNegativeButtonTextColor(mContext.getResources().getColor(R.color.color_3D80FF)).setNegativeButtonTextSizeSp(17).setNegativeButtonHeight(UIUitls.dp2px(mContext, 44))
                .build().show();

    }

    /**
     * Inflates and adds the footer only once, with 30dp top and bottom margins; every call resets
     * its text and hides it.
     */
    private void addFooterView() {
        if (noMoreDataView == null) {
            noMoreDataView = LayoutInflater.from(mContext).inflate(R.layout.include_no_more_data, getView().getRecyclerView(), false);
            ViewGroup.LayoutParams layoutParams = noMoreDataView.getLayoutParams();
            ((RecyclerView.LayoutParams) layoutParams).setMargins(((RecyclerView.LayoutParams) layoutParams).leftMargin,
                    UIUitls.dp2px(mContext, 30),
                    ((RecyclerView.LayoutParams) layoutParams).rightMargin,
                    UIUitls.dp2px(mContext, 30));
            noMoreDataView.setLayoutParams(layoutParams);
            mAdapter.addFooterView(noMoreDataView);
        }
        TextView textView = (TextView) noMoreDataView.findViewById(R.id.tvNoData);
        textView.setText(mContext.getString(R.string.str_content_no_data));
        noMoreDataView.setVisibility(View.GONE);
    }


    /**
     * Returns without launching anything when the goods info or its link is missing.
     */
    private void gotoTaobao(GrassGoodsInfo goodsInfo) {
        if (null == goodsInfo || TextUtils.isEmpty(goodsInfo.getGoodsLink())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The link prefix comes from OrangeConfig key "taobao_url" in namespace "target_config",
        // with the built-in prefix used when that is empty.
        String linkUrl = OrangeConfig.getInstance().getConfig("target_config", "taobao_url", null);

        if(TextUtils.isEmpty(linkUrl)) {
            linkUrl = "tbopen://m.taobao.com/tbopen/index.html?&action=ali.open.nav&module=h5&bootImage=0&source=melsania&appName=mofang&packageName=com.melsania.mofun&bc_fl_src=mofang&h5Url=";
        }

        // The goods link is appended to the prefix as is and the result is parsed as the intent's
        // data URI.
        StringBuffer url = new StringBuffer(linkUrl);
        url.append(goodsInfo.getGoodsLink());
        ThaLog.d(TAG, "gotoTaobao goodsInfo:" + url.toString());
        intent.setData(Uri.parse(url.toString()));

        ((BasePresenterActivity) mContext).jumpToActivity(intent);
    }

    /**
     * 获取parentFragment的EmptyHeight
     */
    public int getEmptyHeight() {
        // Falls back to 0 when there is no parent fragment.
        int height = 0;
        if (parentFragment != null) {
            height = parentFragment.getEmptyHeight();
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
