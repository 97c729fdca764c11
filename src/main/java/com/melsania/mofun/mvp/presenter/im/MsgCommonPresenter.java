/*
 * Drives a message list screen for one message page type: it fetches pages of messages from the
 * network, keeps them in a single list shared with the list adapter, and opens a different detail
 * screen for each message type when a row is tapped. init() builds the adapter and attaches it to
 * the view's RecyclerView. Then getData() requests a page and handleResult() merges it into the
 * list, advances the page counter, tells the refresh layout to stop, and records an empty-state
 * code that getEmptyState() exposes. The adapter reads the same mData instance, so every change
 * shows up after notifyDataSetChangedWrapper().
 */
package com.melsania.mofun.mvp.presenter.im;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.DiaryDetailActivity;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.activity.im.MsgCommonActivity;
import com.melsania.mofun.adapter.im.MsgCommonAdapter;
import com.melsania.mofun.base.BasePresenter;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.base.GoalViewHolder;
import com.melsania.mofun.base.OnItemClickListener;
import com.melsania.mofun.entity.goal.CommonPageModel;
import com.melsania.mofun.entity.im.ActivityInfo;
import com.melsania.mofun.entity.im.AssistantInfo;
import com.melsania.mofun.entity.im.CommentInfo;
import com.melsania.mofun.entity.im.CommonMsgInfo;
import com.melsania.mofun.entity.im.LikeInfo;
import com.melsania.mofun.entity.im.MsgPageType;
import com.melsania.mofun.mvp.view.im.IMsgCommonView;
import com.melsania.mofun.net.MoFunHttpCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.sdk.im.util.GsonUtil;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.utils.UIUitls;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCommonPresenter extends BasePresenter<IMsgCommonView> {
    private static final String TAG = "MsgCommonPresenter";

    private MsgCommonAdapter mAdapter;
    private View noMoreDataView;

    /**
     * Next page to request. getData(false) resets it to 1, and handleResult() increments it only
     * when the server reports another page, so on the last page it stays unchanged.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * This same list object is passed to the adapter in setAdapter(), so it must be changed in
     * place (clear/add) and never reassigned, or the adapter would keep showing the old list.
     */
    private List<CommonMsgInfo> mData = new ArrayList<>(10);

    // 1: has data, 3: request succeeded but no data, 4: request failed
    private int emptyState = 1;
    //消息页面类型
    private MsgPageType msgType;

    /**
     * The page type is fixed for the presenter's lifetime, and every request in getData() is made
     * for it.
     */
    public MsgCommonPresenter(BasePresenterActivity activity, MsgPageType msgType) {
        super(activity);
        this.msgType = msgType;
    }

    /**
     * Must run before results arrive for them to be drawn. If mAdapter is still null,
     * handleResult() stores the data but skips the notify.
     */
    public void init() {
        setAdapter();
    }

    /**
     * isLoadMore is captured by the callback, so each response is handled as the kind of request
     * that started it, even if another request was made meanwhile.
     */
    public void getData(final boolean isLoadMore) {
        if (!isLoadMore) {
            pageNo = 1;
        }
        MofunNet.getInstance().queryMsgRes(msgType, pageNo, pageSize, new MoFunHttpCallback<CommonPageModel<CommonMsgInfo>>() {
            @Override
            public void onSuccess(CommonPageModel<CommonMsgInfo> commonPageModel) {
                handleResult(commonPageModel, isLoadMore, true);
            }

            @Override
            public void Failure(ApiResponse apiResponse) {
                ThaLog.e(TAG, "queryMsgRes Failure errCode:" + apiResponse.errCode + ", errInfo:" + apiResponse.errInfo);
                handleResult(null, isLoadMore, false);
            }

            @Override
            public void NetError() {
                ThaLog.e(TAG, "queryMsgRes NetError");
                handleResult(null, isLoadMore, false);
            }
        });
    }

    /**
     * Both success and failure paths end here. The refresh or load-more indicator is always
     * finished first, so the spinner stops whatever the outcome.
     */
    private void handleResult(CommonPageModel<CommonMsgInfo> commonPageModel, boolean isLoadMore, boolean isSuccess) {
        // 回调刷新和加载更多结果
        if (isLoadMore) {
            if(null != getView() && null != getView().getRefreshLayout())
            getView().getRefreshLayout().finishLoadMore();
        } else {
            if(null != getView() && null != getView().getRefreshLayout())
            getView().getRefreshLayout().finishRefresh();
        }
        if (isSuccess) {
            // Old rows are dropped only on a successful refresh. A failed refresh leaves the
            // previous list and its page counter as they were.
            if (!isLoadMore) {
                mData.clear();
            }
            if (commonPageModel != null) {
                if (commonPageModel.isHasNextPage()) {
                    pageNo++;
                } else {
                    // 提示不可加载更多
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if(null != getView() && null != getView().getRefreshLayout())
                            getView().getRefreshLayout().finishLoadMoreWithNoMoreData();
                        }
                    }, 1000);
                }
                // Rows with an empty msgData are skipped because the click handler parses msgData
                // to decide where to go. A page whose rows are all empty therefore adds nothing.
                if (commonPageModel.getRows() != null && commonPageModel.getRows().size() > 0) {
                    for (CommonMsgInfo commentInfo:commonPageModel.getRows()) {
                        if (!TextUtils.isEmpty(commentInfo.getMsgData())) {
                            mData.add(commentInfo);
                        }
                    }
                }
            }
        }

        // Only the final list size matters. A successful refresh with zero usable rows gives 3,
        // and a failed refresh with nothing loaded gives 4. A failed load-more while earlier rows
        // remain gives 1.
        if (mData == null || mData.size() == 0) {
            emptyState = isSuccess ? 3 : 4;
        } else {
            emptyState = 1;
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChangedWrapper();
        }
    }

    /**
     * Runs its body only once. getView() is not null-checked here, so the view must already be
     * attached when init() is called.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new MsgCommonAdapter(mContext, mData, this);
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(GoalViewHolder holder, ViewGroup parent, View itemView, int pos) {
                    // Guards against a stale position after the list was cleared or shrunk by a
                    // refresh.
                    if (mData != null && pos < mData.size()) {
                        CommonMsgInfo model = mData.get(pos);
                        if (model != null) {
                            // Dispatch uses each row's own msgType rather than the page's msgType
                            // field, which this local variable shadows. Types other than comment,
                            // like, activity and assistant do nothing.
                            int msgType = model.getMsgType();
                            String msgData = model.getMsgData();
                            if (msgType == MsgPageType.COMMENT.getValue()) {
                                if (!TextUtils.isEmpty(msgData)) {
                                    final CommentInfo commentInfo = GsonUtil.fromJsonString(msgData, CommentInfo.class);
                                    if (null != commentInfo) {
                                        if (commentInfo.getSpeakInfo() != null) {
                                            String eventKey;
                                            String eventValue;
                                            // A reply of speak type COMMENT is reported as a
                                            // "diary" event with the diary id, or "" when there is
                                            // no diary. Any other speak type is reported as a
                                            // "comment" event with the speak id. Analytics fire
                                            // only when the context is a MsgCommonActivity.
                                            if (CommentInfo.SpeakType.COMMENT.getValue() == commentInfo.getSpeakInfo().getSpeakType()) {
                                                eventKey = "diary";
                                                eventValue = commentInfo.getDiaryInfo() != null ? commentInfo.getDiaryInfo().getDiaryId() : "";
                                            } else {
                                                eventKey = "comment";
                                                eventValue = commentInfo.getSpeakInfo().getSpeakId();
                                            }
                                            if (mContext instanceof MsgCommonActivity) {
                                                Map<String, String> extra = new HashMap<>();
                                                extra.put("id", eventValue);
                                                ThaAnalytics.onControlEvent(((MsgCommonActivity) mContext).getAnalyticsPageName(), eventKey, extra);
                                            }
                                        }
                                        // Navigation depends only on diaryInfo, so it still
                                        // happens when speakInfo is null and no analytics event
                                        // was sent. Position 0 is passed so the detail screen
                                        // targets its first comment.
                                        if (commentInfo.getDiaryInfo() != null) {
                                            Intent intent = new Intent(mContext, DiaryDetailActivity.class);
                                            intent.putExtra("id",commentInfo.getDiaryInfo().getDiaryId());
                                            intent.putExtra("to_comment_position", 0);
                                            ((BasePresenterActivity) mContext).jumpToActivity(intent);
                                        }
                                    }
                                }
                            } else if (msgType == MsgPageType.LIKE.getValue()) {
                                if (!TextUtils.isEmpty(msgData)) {
                                    final LikeInfo likeInfo = GsonUtil.fromJsonString(msgData, LikeInfo.class);
                                    // A like without diaryInfo is ignored entirely: no analytics
                                    // and no navigation.
                                    if (null != likeInfo && likeInfo.getDiaryInfo() != null) {
                                        if (mContext instanceof MsgCommonActivity) {
                                            Map<String, String> extra = new HashMap<>();
                                            extra.put("id", likeInfo.getDiaryInfo().getDiaryId());
                                            ThaAnalytics.onControlEvent(((MsgCommonActivity) mContext).getAnalyticsPageName(), "diary", extra);
                                        }
                                        Intent intent = new Intent(mContext, DiaryDetailActivity.class);
                                        intent.putExtra("id",likeInfo.getDiaryInfo().getDiaryId());
                                        ((BasePresenterActivity) mContext).jumpToActivity(intent);
                                    }
                                }
                            } else if (msgType == MsgPageType.ACTIVITY.getValue()) {
                                if (!TextUtils.isEmpty(msgData)) {
                                    final ActivityInfo activityInfo = GsonUtil.fromJsonString(msgData, ActivityInfo.class);
                                    if (null != activityInfo) {
                                        // Activity messages carry their own URL and are opened
                                        // through the router instead of a fixed activity.
                                        Router.openURL(mContext, activityInfo.getUrl(), null, false);
                                    }
                                }
                            } else if (msgType == MsgPageType.ASSISTANT.getValue()) {
                                if (!TextUtils.isEmpty(msgData)) {
                                    final AssistantInfo assistantInfo = GsonUtil.fromJsonString(msgData, AssistantInfo.class);
                                    if (null != assistantInfo) {
                                        // Assistant messages open the goal detail screen with the
                                        // assistant item's id.
                                        Intent intent = new Intent(mContext, GoalDetailActivity.class);
                                        intent.putExtra("id",assistantInfo.getId());
                                        ((BasePresenterActivity) mContext).jumpToActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                }
            });
            // The header/footer wrapper is what gets attached, so footer views added to mAdapter
            // later appear in the list.
            getView().getRecyclerView().setAdapter(mAdapter.getHeaderAndFooterAdapter());
        }
    }

    /**
     * Inflates the footer once, with 30 dp top and bottom margins, and adds it to the adapter.
     * Each call then resets its text and hides it, so the footer stays in the adapter but is never
     * visible.
     */
    private void addFooterView() {
        if (noMoreDataView == null) {
            noMoreDataView = LayoutInflater.from(mContext).inflate(R.layout.include_no_more_data,
                    getView().getRecyclerView(), false);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) noMoreDataView.getLayoutParams();
            params.setMargins(params.leftMargin, UIUitls.dp2px(mContext, 30), params.rightMargin, UIUitls.dp2px(mContext, 30));
            noMoreDataView.setLayoutParams(params);
            mAdapter.addFooterView(noMoreDataView);
        }
        TextView tvNoData = noMoreDataView.findViewById(R.id.tvNoData);
        tvNoData.setText(mContext.getString(R.string.str_content_no_data));
        // 不显示没有更多数据标识
        noMoreDataView.setVisibility(View.GONE);
    }

    /**
     * Returns 1, 3 or 4 as set by the last handleResult(), and 1 before any response has arrived.
     */
    public int getEmptyState() {
        return emptyState;
    }
}
