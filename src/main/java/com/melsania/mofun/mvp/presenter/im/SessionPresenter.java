/*
 * Drives the message list of one chat conversation. It fetches pages of history from ChatManger,
 * merges live incoming messages and send results into one list, and scrolls the RecyclerView of
 * the ISessionView. The same list object is shared with SessionAdapter. loadData has to run before
 * messages arrive, because setAdapter creates the adapter that receiveMsg and sendMsgCallback call
 * into. Incoming messages are placed by numeric seqId, while sent messages are appended at the
 * end. Text drafts are saved to and read back from ChatManger per conversation sid.
 */
package com.melsania.mofun.mvp.presenter.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.adapter.im.SessionAdapter;
import com.melsania.mofun.base.BasePresenter;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.base.GoalViewHolder;
import com.melsania.mofun.base.OnItemClickListener;
import com.melsania.mofun.mvp.view.im.ISessionView;
import com.melsania.mofun.utils.StartUpUtils;
import com.melsania.sdk.im.ChatManger;
import com.melsania.sdk.im.callback.IResultCallback;
import com.melsania.sdk.im.callback.ISendMsgCallback;
import com.melsania.sdk.im.model.ConversationInfo;
import com.melsania.sdk.im.model.DiaryDetailsMsg;
import com.melsania.sdk.im.model.GoalDetailsMsg;
import com.melsania.sdk.im.model.MessageInfo;
import com.melsania.sdk.im.model.MsgContent;
import com.melsania.sdk.im.model.PersonalDetailsMsg;
import com.melsania.sdk.im.model.SessionType;
import com.melsania.sdk.im.model.TextMsg;
import com.melsania.sdk.im.model.UserInfo;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.login.ThaLogin;

import java.util.ArrayList;
import java.util.List;

public class SessionPresenter extends BasePresenter<ISessionView> {

    private static final String TAG = "SessionPresenter";

    private ConversationInfo mConversationInfo;
    /**
     * Page size asked from ChatManger on every history fetch.
     */
    private int mMessageCount = 20;
    /**
     * Shared with SessionAdapter, so every change here must be followed by an adapter notify.
     * Index 0 holds the oldest loaded message, and its seqId anchors the next history fetch.
     */
    private List<MessageInfo> mData = new ArrayList<>();
    private SessionAdapter mAdapter;
    /**
     * True until the first non-empty history page arrives. It decides how getMessages scrolls.
     */
    private boolean isFist = true;
    /**
     * Set from the view side. When true, a received message scrolls the list to the bottom.
     */
    private boolean isItemLastVisible = false;

    public SessionPresenter(BasePresenterActivity context, ConversationInfo conversation) {
        super(context);
        this.mConversationInfo = conversation;
    }

    public void setItemLastVisible(boolean isItemLastVisible) {
        this.isItemLastVisible = isItemLastVisible;
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // The adapter must exist before the fetch reply comes back. Clearing mData makes
        // getMessages ask with an empty anchor seqId.
        setAdapter();
        if (mData.size() > 0) {
            mData.clear();
        }
        getMessages();
    }

    public void receiveMsg(MessageInfo msg) {

        // Messages for another conversation, or arriving while no conversation is set, are
        // ignored.
        if (msg == null || mConversationInfo == null || !msg.getSessionId().equals(mConversationInfo.getSid())) {
            return;
        }

        //取数据
        String seqId = msg.getSeqId();
        String firstSeqId = "";
        if (mData.size() > 0) {
            firstSeqId = mData.get(0).getSeqId();
        }

        // Sequence ids are compared as numbers. A message older than the first loaded one is
        // dropped.
        if (!TextUtils.isEmpty(firstSeqId) && !TextUtils.isEmpty(seqId) && Long.valueOf(seqId) < Long.valueOf(firstSeqId)) {
            return;
        }

        // An empty list takes the message as its first item. Otherwise this scans from the newest
        // item and inserts right after the last item with a smaller seqId.
        if (mData.isEmpty()) {
            mAdapter.addLastItem(msg);
        }
        // Scans from the newest item for the first seqId smaller than the new one. With loaded
        // seqIds 5, 7, 9 and a new 8: at i=2, 8>9 fails; at i=1, 8>7 holds, so the message is
        // inserted at 2, giving 5, 7, 8, 9. An empty seqId on either side counts as a match. If
        // every loaded seqId is equal or larger, nothing is inserted.
        for (int i = mData.size() - 1; i >= 0; i--) {
            String firstSeqIdTemp = mData.get(i).getSeqId();
            if (TextUtils.isEmpty(seqId) || TextUtils.isEmpty(firstSeqIdTemp) || Long.valueOf(seqId) > Long.valueOf(firstSeqIdTemp)) {

                // Relies on MessageInfo equality, so a message already shown is neither added
                // again nor notified.
                if (!mData.contains(msg)) {
                    mData.add(i + 1, msg);
                    if (mAdapter != null) {
                        mAdapter.notifyItemInserted(i + 1);
                        mAdapter.notifyItemChanged(i);
                    }
                }
                break;
            }
        }

        //直接展示到最底部
        if (isItemLastVisible) {
            // Scrolls only when the user was already at the last item, so reading older history is
            // not interrupted.
            rvMoveToBottom(true);
        }

        //更新已读状态
        ChatManger.getInstance().clearMessagesUnreadStatus(msg.getMsgId());
    }



    /**
     * 设置列表适配器
     */
    public void setAdapter() {
        if (mAdapter == null) {
            // Built once and handed the same mData list. Later calls to loadData reuse it.
            mAdapter = new SessionAdapter(mContext, mData, this);
            getView().getRvMsg().setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(GoalViewHolder holder, ViewGroup parent, View v, int position) {
                    //处理消息体点击事件
                    if (position < 0 || position >= mData.size()) {
                        return;
                    }
                    MessageInfo info = mData.get(position);
                    if (info != null) {
                        MsgContent body = info.getBody();
                        // Only the three card message types with a non-empty URL start anything.
                        // The URL becomes the data of an ACTION_VIEW intent passed to the
                        // activity's jumpToActivity. Any other body, or a null body, does nothing
                        // on click.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (body != null) {
                            if (body instanceof PersonalDetailsMsg) {
                                PersonalDetailsMsg personalMsg = (PersonalDetailsMsg) body;
                                if (!TextUtils.isEmpty(personalMsg.getUrl())) {
                                    intent.setData(Uri.parse(personalMsg.getUrl()));
                                    ((BasePresenterActivity) mContext).jumpToActivity(intent);
                                }
                            } else if (body instanceof GoalDetailsMsg) {
                                GoalDetailsMsg goalMsg = (GoalDetailsMsg) body;
                                if (!TextUtils.isEmpty(goalMsg.getUrl())) {
                                    intent.setData(Uri.parse(goalMsg.getUrl()));
                                    ((BasePresenterActivity) mContext).jumpToActivity(intent);
                                }
                            } else if (body instanceof DiaryDetailsMsg) {
                                DiaryDetailsMsg diaryMsg = (DiaryDetailsMsg) body;
                                if (!TextUtils.isEmpty(diaryMsg.getUrl())) {
                                    intent.setData(Uri.parse(diaryMsg.getUrl()));
                                    ((BasePresenterActivity) mContext).jumpToActivity(intent);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 将RecyclerView移动到底部
     */
    public void rvMoveToBottom(boolean isSmooth) {
        // Does nothing when the view or its RecyclerView is gone, or when the list is empty.
        if (getView() != null && getView().getRvMsg() != null) {
            if (mData.size() > 0) {
                if (isSmooth) {
                    getView().getRvMsg().smoothScrollToPosition(mData.size() - 1);
                } else {
                    getView().getRvMsg().scrollToPosition(mData.size() - 1);
                }
            }
        }
    }

    public void updateMsgStatus(MessageInfo msgInfo) {
        if (msgInfo == null || mConversationInfo == null || !msgInfo.getSessionId().equals(mConversationInfo.getSid())) {
            return;
        }
        // Replaces the first item with a matching msgId and refreshes the whole list. A message
        // with no match is ignored.
        for (int i = 0; i < mData.size(); i++) {
            MessageInfo item = mData.get(i);
            if (item != null && item.getMsgId() == msgInfo.getMsgId()) {
                mData.set(i, msgInfo);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChangedWrapper();
                }
                return;
            }
        }
    }

    public void sendTextMsg() {
        //调接口发送消息
        TextMsg textMsg = TextMsg.obtain(getView().getEditText().getText().toString());
        sendMsg(textMsg, "");
    }

    public void sendMsg(MsgContent msgContent, String seqId) {
        // A null conversation or null content drops the send without any callback.
        if (mConversationInfo != null && msgContent != null) {
            sendMsg(seqId, mConversationInfo.getType(), mConversationInfo.getSid(),
                    mConversationInfo.getName(), msgContent);
        }
    }

    private void sendMsg(String seqId, SessionType type, String sId, String name, MsgContent content) {
        UserInfo fromUserInfo = new UserInfo();
        // The sender is the logged-in user, with nick and avatar read through StartUpUtils.
        fromUserInfo.setUserId(ThaLogin.getUserInfo().getUserId());
        fromUserInfo.setNick(StartUpUtils.getUserNick(mContext));
        fromUserInfo.setAvatar(StartUpUtils.getUserHead(mContext));

        UserInfo toUserInfo = new UserInfo();
        // Only the receiver's nick is filled in; the target conversation is passed as sId.
        toUserInfo.setNick(name);

        // Results come back through sendMsgCallback as bundles.
        ChatManger.getInstance().sendMsg(type, sId, fromUserInfo, toUserInfo, seqId, content, sendMsgCallback);
    }

    /**
     * One bundle may carry any of the three keys, and each is handled on its own. A duplicate
     * "sended_msg" is not appended again, but the status keys in the same bundle are still handled.
     */
    private ISendMsgCallback sendMsgCallback = new ISendMsgCallback() {
        @Override
        public void onCallback(Bundle data) {
            ThaLog.d(TAG, "sendMsgCallback data:" + data);
            if (data != null) {
                MessageInfo sendedMsg = data.getParcelable("sended_msg");
                if (sendedMsg != null) {
                    // Uses MessageInfo equality, the same duplicate check used by receiveMsg and
                    // getMessages.
                    if (mData.contains(sendedMsg)) {
                        ThaLog.d(TAG, "sendMsgCallback receive repeat msg! " + sendedMsg.toString());
                    } else {
                        //增加消息到列表
                        mAdapter.addLastItem(sendedMsg);
                        //滚动到底部
                        rvMoveToBottom(true);
                    }
                }
                MessageInfo updatedMs = data.getParcelable("update_ms");
                if (updatedMs != null) {
                    updateMsgStatus(updatedMs);
                }
                MessageInfo errorMs = data.getParcelable("error_accs");
                if (errorMs != null) {
                    updateMsgStatus(errorMs);
                }
            }
        }
    };

    /**
     * 获取消息
     */
    public void getMessages() {

        // The seqId of the oldest loaded message anchors the fetch. It is empty when nothing is
        // loaded yet.
        String firstSeqId = "";
        if (mData.size() > 0) {
            firstSeqId = mData.get(0).getSeqId();
        }

        if (mConversationInfo != null) {
            ChatManger.getInstance().getMessages(mConversationInfo.getSid(), firstSeqId, mMessageCount, new IResultCallback() {
                @Override
                public void onCallback(Bundle data) {
                    //更新会话消息列表展现层
                    getView().getRefreshLayout().finishRefresh();
                    if (data != null) {
                        ArrayList<MessageInfo> list = data.getParcelableArrayList("get_messages");
                        if (list != null && list.size() > 0) {
                            for (MessageInfo msg : list) {
                                MessageInfo item = convertMsg(mContext, msg);
                                if (!mData.contains(item)) {
                                    // Each returned message is put at index 0 in turn, so the last
                                    // message of the returned list ends up first.
                                    mData.add(0, item);
                                }
                            }
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChangedWrapper();
                            }
                            if (list.size() > 0) {
                                if (isFist) {
                                    // On the first load mData held only this page, so position
                                    // list.size()-1 is the last loaded item.
                                    getView().getRvMsg().scrollToPosition(list.size() - 1);
                                    isFist = false;
                                } else {
                                    // Keeps the reading position after prepending. With 20 older
                                    // messages added, the item that was at 0 now sits at 20, and
                                    // offset 0 pins it to the top.
                                    RecyclerView.LayoutManager layoutManager = getView().getRvMsg().getLayoutManager();
                                    if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(list.size(), 0);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public void resetDraft() {
        if (mConversationInfo != null) {
            ChatManger.getInstance().getTextMessageDraft(mConversationInfo.getSid(), new IResultCallback() {
                @Override
                public void onCallback(Bundle data) {
                    if (data != null) {
                        // Any non-null reply clears the input box; the contents of the bundle are
                        // not read.
                        getView().getEditText().setText("");
                    }
                }
            });
        }
    }

    public void saveDraft() {
        String draft = getView().getEditText().getText().toString();
        // An empty box saves nothing, so an earlier saved draft is left in place.
        if (mConversationInfo != null && !TextUtils.isEmpty(draft)) {
            ChatManger.getInstance().saveTextMessageDraft(mConversationInfo.getSid(), draft);
        }
    }

    private MessageInfo convertMsg(Context context, MessageInfo msg) {
        long userId = Long.valueOf(ThaLogin.getUserInfo().getUserId());
        String nick = StartUpUtils.getUserNick(context);

        long receiverId = 0;
        String receiverNick = "";

        long sendId = msg.getUid();
        String sendNick = msg.getUname();
        // If the logged-in user (id 10) sent the message, sender stays 10 with the local nick and
        // the receiver stays 0 with an empty nick. If user 42 sent it, sender becomes 42 with the
        // message's uname, and the receiver becomes 10 with the local nick.
        if (userId != sendId) {
            receiverId = userId;
            receiverNick = nick;
            userId = sendId;
            nick = sendNick;
        }

        msg.setSenderId(userId);
        msg.setSenderNick(nick);
        msg.setReceiverId(receiverId);
        msg.setReceiverNick(receiverNick);
        return msg;
    }
}
