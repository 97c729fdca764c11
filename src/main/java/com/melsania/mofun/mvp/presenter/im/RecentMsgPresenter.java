package com.melsania.mofun.mvp.presenter.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.im.MsgCommonActivity;
import com.melsania.mofun.activity.im.SessionActivity;
import com.melsania.mofun.base.BasePresenter;
import com.melsania.mofun.base.BaseRecyclerViewAdapter;
import com.melsania.mofun.base.GoalViewHolder;
import com.melsania.mofun.base.HeaderAndFooterAdapter;
import com.melsania.mofun.base.OnItemClickListener;
import com.melsania.mofun.entity.im.MsgPageType;
import com.melsania.mofun.entity.im.NewMsgCountRes;
import com.melsania.mofun.mvp.business.ParamKey;
import com.melsania.mofun.mvp.view.im.IRecentMsgView;
import com.melsania.mofun.net.MoFunHttpCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.utils.GlideUtil;
import com.melsania.mofun.view.swiperecyclerview.OnItemMenuClickListener;
import com.melsania.mofun.view.swiperecyclerview.SwipeMenuBridge;
import com.melsania.sdk.im.ChatManger;
import com.melsania.sdk.im.callback.IResultCallback;
import com.melsania.sdk.im.model.ConversationInfo;
import com.melsania.sdk.im.model.MessageInfo;
import com.melsania.sdk.im.model.TextMsg;
import com.melsania.sdk.im.util.TimeUtils;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.utils.UrlUtils;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Message tab: a header with the message-center kinds and their new counts
 * (user.queryNewMsgCount), then the conversations of the IM database (pinned first, then the
 * latest) with their last message and unread count. A conversation's swipe menu deletes it. The
 * sum of both counts goes to MainActivity's message tab (NOTIFY_MESSAGE_TAB).
 */
public class RecentMsgPresenter extends BasePresenter<IRecentMsgView> {
    private static final String TAG = "RecentMsgPresenter";

    private List<ConversationInfo> mData = new ArrayList<>(10);
    private BaseRecyclerViewAdapter<ConversationInfo> mAdapter;
    private View headerView;
    private int mConversationUnread;
    private int mMsgCenterNew;

    public RecentMsgPresenter(Activity context) {
        super(context);
    }

    public void init() {
        if (mAdapter != null) {
            return;
        }
        mAdapter = new BaseRecyclerViewAdapter<ConversationInfo>(mContext, mData, R.layout.item_recent_msg) {
            @Override
            public void convert(GoalViewHolder holder, ConversationInfo item, int position) {
                setConversation(holder, item);
            }
        };
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(GoalViewHolder holder, ViewGroup parent, View itemView, int pos) {
                // Click positions count the header row.
                int index = pos - mAdapter.getHeadersCount();
                if (index >= 0 && index < mData.size()) {
                    Intent intent = new Intent(mContext, SessionActivity.class);
                    intent.putExtra("conversation", mData.get(index));
                    mContext.startActivity(intent);
                }
            }
        });
        headerView = LayoutInflater.from(mContext).inflate(R.layout.item_recent_msg_header,
                getView().getRvRecentMessage(), false);
        setMsgCenterClick(R.id.llComment, MsgPageType.COMMENT);
        setMsgCenterClick(R.id.llLike, MsgPageType.LIKE);
        setMsgCenterClick(R.id.llFans, MsgPageType.FOLLOW);
        setMsgCenterClick(R.id.llActivity, MsgPageType.ACTIVITY);
        setMsgCenterClick(R.id.llAssistant, MsgPageType.ASSISTANT);
        mAdapter.addHeaderView(headerView);
        getView().getRefreshLayout().setEnableLoadMore(false);
        getView().getRvRecentMessage().setAdapter(mAdapter.getHeaderAndFooterAdapter());
    }

    private void setMsgCenterClick(int viewId, final MsgPageType type) {
        headerView.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MsgCommonActivity.class);
                intent.putExtra("msg_page_type", type.getValue());
                mContext.startActivity(intent);
            }
        });
    }

    private void setConversation(GoalViewHolder holder, ConversationInfo item) {
        String url = UrlUtils.ossUrlWraper(mContext, item.getAvatar(), 64, 64);
        RoundedImageView ivHeader = holder.getView(R.id.ivHeader);
        new GlideUtil().showRoundedImage(mContext, url, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default, ivHeader);
        holder.setText(R.id.tvDisplayName, item.getName());
        holder.setViewVisibility(R.id.tvTop, item.getIs_top() == ConversationInfo.TopState.TOP ? View.VISIBLE : View.GONE);
        String content = "";
        String time = "";
        ConversationInfo.Msg msg = item.getMsg();
        if (msg != null) {
            if (msg.getBody() instanceof TextMsg) {
                content = ((TextMsg) msg.getBody()).getContent();
            } else if (msg.getBody() != null) {
                content = mContext.getString(R.string.str_msg_card);
            }
            if (!TextUtils.isEmpty(msg.getTimestamp()) && TextUtils.isDigitsOnly(msg.getTimestamp())) {
                time = TimeUtils.getMsgFormatTime(Long.parseLong(msg.getTimestamp()));
            }
        }
        holder.setText(R.id.tvContent, content);
        holder.setText(R.id.tvTime, time);
        setCount(holder.getView(R.id.tvUnread), item.getUnread());
    }

    private void setCount(TextView tvCount, int count) {
        tvCount.setText(count > 99 ? "99+" : String.valueOf(count));
        tvCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public void loadData() {
        getConversationList();
        queryNewMsgCountRes();
    }

    public void getConversationList() {
        ChatManger.getInstance().getConversationList(new IResultCallback() {
            @Override
            public void onCallback(Bundle bundle) {
                if (getView() != null) {
                    getView().getRefreshLayout().finishRefresh();
                }
                ArrayList<ConversationInfo> list = bundle != null ? bundle.<ConversationInfo>getParcelableArrayList("get_conversations") : null;
                mData.clear();
                mConversationUnread = 0;
                if (list != null) {
                    mData.addAll(list);
                    for (ConversationInfo info : list) {
                        mConversationUnread += info.getUnread();
                    }
                }
                notifyMessageTab();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChangedWrapper();
                }
            }
        });
    }

    public void queryNewMsgCountRes() {
        MofunNet.getInstance().queryNewMsgCountRes(new MoFunHttpCallback<NewMsgCountRes>() {
            @Override
            public void onSuccess(NewMsgCountRes res) {
                if (res == null || headerView == null) {
                    return;
                }
                setCount((TextView) headerView.findViewById(R.id.tvCommentNum), res.getCommentNum());
                setCount((TextView) headerView.findViewById(R.id.tvLikeNum), res.getLikeNum());
                setCount((TextView) headerView.findViewById(R.id.tvFansNum), res.getFollowNum());
                setCount((TextView) headerView.findViewById(R.id.tvActivityNum), res.getPublicMsgNum());
                setCount((TextView) headerView.findViewById(R.id.tvAssistantNum), res.getPrivateMsgNum());
                ((TextView) headerView.findViewById(R.id.tvActivityMsg)).setText(res.getLastPublicMsg());
                ((TextView) headerView.findViewById(R.id.tvAssistantMsg)).setText(res.getLastPrivateMsg());
                mMsgCenterNew = res.getCommentNum() + res.getLikeNum() + res.getFollowNum() + res.getPublicMsgNum() + res.getPrivateMsgNum();
                notifyMessageTab();
            }

            @Override
            public void Failure(ApiResponse apiResponse) {
                ThaLog.e(TAG, "queryNewMsgCountRes Failure errCode:" + apiResponse.errCode + ", errInfo:" + apiResponse.errInfo);
            }

            @Override
            public void NetError() {
                ThaLog.e(TAG, "queryNewMsgCountRes NetError");
            }
        });
    }

    private void notifyMessageTab() {
        Intent intent = new Intent(ParamKey.ACTION_NOTIFY_MESSAGE_TAB);
        intent.putExtra(ParamKey.NEW_MESSAGE_COUNT, mConversationUnread + mMsgCenterNew);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * A received message whose sender's nick and avatar were refreshed: its conversation shows
     * and keeps them.
     */
    public void updateConversation(MessageInfo messageInfo) {
        if (messageInfo == null) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            ConversationInfo info = mData.get(i);
            if (TextUtils.equals(info.getSid(), messageInfo.getSessionId())) {
                info.setName(messageInfo.getReceiverNick());
                info.setAvatar(messageInfo.getAvatar());
                ChatManger.getInstance().createConversation(info, null);
                mAdapter.notifyItemChangedWrapper(i);
                return;
            }
        }
    }

    public List<ConversationInfo> getData() {
        return mData;
    }

    public HeaderAndFooterAdapter getHAFAdapter() {
        return mAdapter != null ? mAdapter.getHeaderAndFooterAdapter() : null;
    }

    public OnItemMenuClickListener getItemMenuClickListener() {
        return new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                menuBridge.closeMenu();
                // The only menu item is delete.
                int index = adapterPosition - mAdapter.getHeadersCount();
                if (index < 0 || index >= mData.size()) {
                    return;
                }
                ChatManger.getInstance().deleteConversation(mData.get(index).getSid(), new IResultCallback() {
                    @Override
                    public void onCallback(Bundle bundle) {
                        getConversationList();
                    }
                });
            }
        };
    }
}
