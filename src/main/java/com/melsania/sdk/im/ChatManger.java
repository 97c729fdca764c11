/*
 * Provides a process-wide entry point for an instant-messaging client that takes requests from the
 * app and events from the ACCS push channel and runs them one at a time on a single "IMClient"
 * worker thread. Public methods pack their arguments into an Object array, post it under a MSG_*
 * code, and handleMessage unpacks it and calls the matching dispatch method. Those methods read or
 * write the database through DBManager, or hand work to request and response processors that are
 * given this object as their runtime checker. Results go back to callers on the main looper. init
 * must run first, in the main process, and the database must be opened for the logged-in user.
 */
package com.melsania.sdk.im;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.melsania.sdk.im.api.MoFunHttpCallback;
import com.melsania.sdk.im.api.model.UserRes;
import com.melsania.sdk.im.callback.IAccsCallback;
import com.melsania.sdk.im.callback.IReceiveMsgCallback;
import com.melsania.sdk.im.callback.IResultCallback;
import com.melsania.sdk.im.callback.ISendMsgCallback;
import com.melsania.sdk.im.db.model.Contact;
import com.melsania.sdk.im.db.model.Conversation;
import com.melsania.sdk.im.model.CommonMsgModel;
import com.melsania.sdk.im.model.ConversationInfo;
import com.melsania.sdk.im.model.DiaryDetailsMsg;
import com.melsania.sdk.im.model.EnvType;
import com.melsania.sdk.im.model.GoalDetailsMsg;
import com.melsania.sdk.im.model.MessageInfo;
import com.melsania.sdk.im.model.MsgContent;
import com.melsania.sdk.im.model.MsgType;
import com.melsania.sdk.im.model.PersonalDetailsMsg;
import com.melsania.sdk.im.model.ReceiveMsg;
import com.melsania.sdk.im.model.SendMsgResponse;
import com.melsania.sdk.im.model.SessionType;
import com.melsania.sdk.im.model.UserInfo;
import com.melsania.sdk.im.request.SendMsgReqProcess;
import com.melsania.sdk.im.response.ReceiveMsgResProcess;
import com.melsania.sdk.im.response.SendMsgResProcess;
import com.melsania.sdk.im.util.GsonUtil;
import com.melsania.sdk.im.util.LogUtil;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.utils.SPHelper;
import com.melsania.thanos.utils.ToastUtil;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.taobao.accs.AccsException;
import com.taobao.accs.base.TaoBaseService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One lazily created instance holds the handlers, the managers and the readiness flags shared by
 * the public API, the ACCS callback and the worker thread. Handler.Callback makes it the worker's
 * message handler, and IRuntimeChecker lets processors check that they are running on that worker.
 */
public class ChatManger implements Handler.Callback, IRuntimeChecker {
    private static final String TAG = "ChatManger";
    /**
     * volatile, so the double-checked lock in getInstance never publishes a half-built instance to
     * another thread.
     */
    private static volatile ChatManger mInstance;
    private Context mContext;
    /**
     * mMainHandler delivers results on the UI looper, and mWorkHandler serialises all database and
     * message work on the worker thread. Both stay null until init runs in the main process.
     */
    private Handler mMainHandler, mWorkHandler;

    /**
     * Records whichever thread called init, and its Linux thread id, not necessarily the looper's
     * main thread.
     */
    private Thread mMainThread;
    private long mMainThreadId;
    private DBManager dbManager;
    private HttpManager httpManager;
    /**
     * dbOk becomes true once initDatabase has opened a user's database. accsOk follows ACCS
     * connect and disconnect events. Both are plain fields written and read from different
     * threads.
     */
    private boolean dbOk = false;
    private boolean accsOk = false;
    private boolean isMainProcess;
    /**
     * Keyed by the message uuid that dispatchSendMsg registers, so a later send result can be
     * matched to the processor, and its callback, that sent it. Only the worker thread writes
     * here.
     */
    private Map<String, SendMsgReqProcess> sendCallbackMap = new HashMap<String,
            SendMsgReqProcess>(10);

    /**
     * Listeners for incoming messages. receiveMsgCallback walks a copy of this list on the main
     * thread.
     */
    private List<IReceiveMsgCallback> receiveCallbackList = new ArrayList<IReceiveMsgCallback>(10);

    /**
     * Message codes for handleMessage. Each code fixes the layout of the Object array in msg.obj,
     * for example MSG_GET_MESSAGES carries {conversationId, lastMsgUuid, pageSize, callback}.
     */
    private static final int MSG_SEND = 0;
    private static final int MSG_ONRESPONSE = 1;
    private static final int MSG_ONDATA = 2;
    private static final int MSG_GET_CONVERSATIONS = 3;
    private static final int MSG_GET_MESSAGES = 4;
    private static final int MSG_GET_CONTACT = 5;
    private static final int MSG_DEL_MESSAGE = 6;
    private static final int MSG_CLEAR_READ_STATUS = 7;
    private static final int MSG_DEL_CONVERSATION = 8;
    private static final int MSG_SET_CONVERSATION_TO_TOP = 9;
    private static final int MSG_CREATE_CONVERSATION = 10;
    private static final int MSG_CREATE_CONTACT = 11;
    private static final int MSG_UNREAD_MSG_COUNT = 12;
    private static final int MSG_GET_CONVERSATION = 13;

    private ChatManger() {
    }

    /**
     * Double-checked locking: the unsynchronised check keeps later calls cheap, and the second
     * check inside the lock stops two threads that both saw null from creating two instances.
     */
    public static ChatManger getInstance() {
        if (mInstance == null) {
            synchronized (ChatManger.class) {
                if (mInstance == null) {
                    mInstance = new ChatManger();
                }
            }
        }
        return mInstance;
    }

    /**
     * Receives events from the ACCS channel on whatever thread ACCS uses. Data and responses are
     * forwarded to the worker thread, and connection changes flip accsOk. Bind, unbind, send and
     * anti-brush events are ignored.
     */
    private IAccsCallback accsCallback = new IAccsCallback() {
        @Override
        public void onBind(String dataId, int errCode, TaoBaseService.ExtraInfo info) {

        }

        @Override
        public void onUnbind(String dataId, int errCode, TaoBaseService.ExtraInfo info) {

        }

        @Override
        public void onSendData(String dataId, String msgId, int errCode, TaoBaseService
                .ExtraInfo info) {

        }

        // Empty or null pushes are dropped here, so dispatchOnData always gets a non-empty byte
        // array.
        @Override
        public void onData(String dataId, String commandId, String serviceName, byte[] data,
                TaoBaseService.ExtraInfo extraInfo) {
            LogUtil.d(TAG, "accsCallback onData data:" + (data == null ? "null" : new String
                    (data)));
            if (data != null && data.length > 0) {
                Object[] obj = new Object[]{dataId, commandId, serviceName, data, extraInfo};
                Message msg = mWorkHandler.obtainMessage(MSG_ONDATA, obj);
                mWorkHandler.sendMessage(msg);
            }
        }

        // Unlike onData, responses are forwarded even when the body is null, because the
        // send-result processor still needs errCode. errCode is boxed into an Integer inside the
        // array.
        @Override
        public void onResponse(String dataId, String serviceName, int errCode, byte[] response,
                TaoBaseService.ExtraInfo extraInfo) {
            LogUtil.d(TAG, "accsCallback onResponse response:" + (response == null ? "null" :
                    new String(response)));
            Object[] obj = new Object[]{dataId, serviceName, errCode, response, extraInfo};
            Message msg = mWorkHandler.obtainMessage(MSG_ONRESPONSE, obj);
            mWorkHandler.sendMessage(msg);
        }

        @Override
        public void onAntiBrush(boolean status, TaoBaseService.ExtraInfo extraInfo) {

        }

        // accsOk is set before the check below, so on connect the offline-message fetch depends
        // only on login, user info and dbOk.
        @Override
        public void onConnected(TaoBaseService.ConnectInfo connectInfo) {
            LogUtil.i(TAG, "onConnected " + (connectInfo != null ? connectInfo.toString() :
                    "conninfo is null!"));
            setAccsOk(true);
            // Offline messages are pulled only once the database for the logged-in user is open.
            // If the channel connects before initDatabase, nothing is fetched on this connection.
            if (ThaLogin.isLogin() && ThaLogin.getUserInfo() != null && isDbOk() && isAccsOk()) {
                getOfflineMsg(new MoFunHttpCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        LogUtil.i(TAG, "getOfflineMsg Success");
                    }

                    @Override
                    public void Failure(ApiResponse response) {
                        LogUtil.e(TAG, "getOfflineMsg Failure errCode:" + response.errCode +
                                ", errInfo:" + response.errInfo);
                        if (!TextUtils.isEmpty(response.errInfo)) {
                            ToastUtil.showToast(mContext, response.errInfo);
                        }
                    }

                    @Override
                    public void NetError() {
                        LogUtil.e(TAG, "getOfflineMsg NetError");
                        ToastUtil.showToast(mContext, mContext.getString(R.string.str_net_err));
                    }
                });
            }
        }

        // Only clears the flag. Pending sends in sendCallbackMap are left as they are.
        @Override
        public void onDisconnected(TaoBaseService.ConnectInfo connectInfo) {
            LogUtil.i(TAG, "onDisconnected " + (connectInfo != null ? connectInfo.toString() :
                    "conninfo is null!"));
            setAccsOk(false);
        }
    };

    /**
     * Given to the receive pipeline. Each incoming Bundle is re-posted to the main looper so every
     * registered listener runs on the UI thread.
     */
    private IReceiveMsgCallback receiveMsgCallback = new IReceiveMsgCallback() {
        @Override
        public void onCallback(final Bundle data) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (receiveCallbackList != null && receiveCallbackList.size() > 0) {
                        // Iterating over a copy lets a listener register or unregister during its
                        // callback without a ConcurrentModificationException on the live list.
                        for (IReceiveMsgCallback callback : new ArrayList<IReceiveMsgCallback>(
                                receiveCallbackList)) {
                            if (callback != null) {
                                callback.onCallback(data);
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Delivers a send result to one caller on the main thread. A null callback is skipped there,
     * after the post.
     */
    public void sendMsgCallBack(final ISendMsgCallback msgCallback, final Bundle data) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (msgCallback != null) {
                    msgCallback.onCallback(data);
                }
            }
        });
    }

    /**
     * Must run before any other call. Outside the main process it returns after storing the
     * context, so dbManager, httpManager and both handlers stay null there.
     */
    public void init(Context context) {
        this.mContext = context;
        // The main process is identified by a process name equal to the package name. For example,
        // a process named "pkg:push" differs from "pkg" and is treated as secondary.
        isMainProcess = mContext.getApplicationContext().getPackageName().equals
                (getCurrentProcessName());
        LogUtil.i(TAG, "init isMainProcess:" + isMainProcess);
        if (!isMainProcess) {
            return;
        }
        dbManager = DBManager.getInstance();
        dbManager.init(context);
        httpManager = HttpManager.getInstance();
        httpManager.init(context);

        // A single HandlerThread gives one FIFO queue, so all database and message work runs in
        // the order it was posted and never in parallel.
        HandlerThread workThread = new HandlerThread("IMClient");
        workThread.start();
        mWorkHandler = new Handler(workThread.getLooper(), this);
        mMainHandler = new Handler(Looper.getMainLooper());
        // Captures the thread that calls init, which is assumed here to be the app's main thread.
        mMainThread = Thread.currentThread();
        mMainThreadId = android.os.Process.myTid();
        LogUtil.i(TAG, "init isLogin:" + ThaLogin.isLogin());
        // If a user is already logged in, their database is opened right away. Otherwise
        // initDatabase must be called after login, or dbOk stays false.
        if (ThaLogin.isLogin()) {
            initDatabase(ThaLogin.getUserInfo().getUserId());
        }
    }

    /**
     * Maps the stored environment index to an ACCS service id. An index that matches none of the
     * three EnvType values, including a missing preference, falls back to the test id.
     */
    public String getServiceId() {
        String serviceId = "yb-mf-msg-test";
        int envIndex = SPHelper.getInt("env_index_key");
        if (envIndex == EnvType.ENV_DAILY.getValue()) {
            serviceId = "yb-mf-msg-test";
        } else if (envIndex == EnvType.ENV_PRE.getValue()) {
            serviceId = "yb-mf-msg-pre";
        } else if (envIndex == EnvType.ENV_RELEASE.getValue()) {
            serviceId = "yb-mf-msg";
        }
        LogUtil.d(TAG, "getServiceId serviceId:" +serviceId);
        return serviceId;
    }

    public String getServiceCallback() {
        return "com.melsania.sdk.im.MsgCallbackService";
    }

    /**
     * Opens the per-user database and then marks it ready. The flag is set after the call returns,
     * so a failure that throws leaves dbOk false.
     */
    public void initDatabase(String userId) {
        dbManager.initDatabase(userId);
        LogUtil.i(TAG, "initDatabase userId:" + userId + " setDbOk true！");
        setDbOk(true);
    }

    public Context getContext() {
        return mContext;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public Thread getMainThread() {
        return mMainThread;
    }

    public long getMainThreadId() {
        return mMainThreadId;
    }

    public IAccsCallback getAccsCallback() {
        return accsCallback;
    }

    public IReceiveMsgCallback getReceiveMsgCallback() {
        return receiveMsgCallback;
    }

    public DBManager getDbManager() {
        return dbManager;
    }

    public HttpManager getHttpManager() {
        return httpManager;
    }

    public boolean isDbOk() {
        return dbOk;
    }

    public void setDbOk(boolean dbOk) {
        this.dbOk = dbOk;
    }

    public boolean isAccsOk() {
        return accsOk;
    }

    public void setAccsOk(boolean accsOk) {
        this.accsOk = accsOk;
    }

    public Map<String, SendMsgReqProcess> getSendCallbackMap() {
        return sendCallbackMap;
    }

    public List<IReceiveMsgCallback> getReceiveCallbackList() {
        return receiveCallbackList;
    }

    /**
     * Not synchronised and not de-duplicated. Adding the same listener twice makes it fire twice,
     * and remove drops only one occurrence.
     */
    public void registerReceiveCallback(IReceiveMsgCallback callback) {
        receiveCallbackList.add(callback);
    }

    public void unRegisterReceiveCallback(IReceiveMsgCallback callback) {
        receiveCallbackList.remove(callback);
    }

    /**
     * Builds a session id from the current user id and a fixed peer id of 1 for groups or 0
     * otherwise, smaller number first. For example, user 42 gives "0_42" for a private session and
     * "1_42" for a group. Throws if no user is logged in or the id is not numeric.
     */
    public String getSessionId(boolean isGroup) {
        long userId = Long.valueOf(ThaLogin.getUserInfo().getUserId());
        long otherUserId = isGroup ? 1 : 0;
        String sessionId = Math.min(otherUserId, userId) + "_" + Math.max(otherUserId, userId);
        return sessionId;
    }

    /**
     * Scans the running processes for this pid and returns its name, or "" when none matches. It
     * reads mContext, so init must set the context before calling it.
     */
    private String getCurrentProcessName() {
        String currentProcessName = "";
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) mContext.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                currentProcessName = appProcess.processName;
            }
        }
        return currentProcessName;
    }

    /**
     * Only login state and user info decide the result. The ACCS and database flags are logged but
     * not checked, so a send can be queued while disconnected. Shows a not-logged-in toast on
     * failure.
     */
    public boolean checkSuccess() {
        LogUtil.i(TAG, "checkSuccess isLogin:" + ThaLogin.isLogin());
        LogUtil.i(TAG, "checkSuccess UserInfo:" + (ThaLogin.getUserInfo() != null ? ThaLogin
                .getUserInfo().getUserId() : "UserInfo is null"));
        LogUtil.i(TAG, "checkSuccess isAccsOk:" + isAccsOk());
        LogUtil.i(TAG, "checkSuccess isDbOk:" + isDbOk());
        if (!ThaLogin.isLogin()) {
            ToastUtil.showToast(mContext, R.string.str_user_unlogin);
            return false;
        }
        if (ThaLogin.getUserInfo() == null) {
            ToastUtil.showToast(mContext, R.string.str_user_unlogin);
            return false;
        }
        return true;
    }

    // 获取离线消息
    public void getOfflineMsg(MoFunHttpCallback<Void> callback) {
        HttpManager.getInstance().getOfflineMsg(callback);
    }

    /**
     * Forwards to the shared HttpManager directly, without going through the worker queue.
     */
    public void queryUserResList(List<Long> contractList, int contractorType, MoFunHttpCallback<List<UserRes>> callback) {
        HttpManager.getInstance().queryUserResList(contractList, contractorType, callback);
    }

    // 获取会话列表
    public void getConversationList(IResultCallback callback) {
        Object[] obj = new Object[]{callback};
        Message msg = mWorkHandler.obtainMessage(MSG_GET_CONVERSATIONS, obj);
        mWorkHandler.sendMessage(msg);
    }

    // 获取会话详情
    public void getConversation(String conversationId, IResultCallback callback) {
        Object[] obj = new Object[]{conversationId, callback};
        Message msg = mWorkHandler.obtainMessage(MSG_GET_CONVERSATION, obj);
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Runs the database update on the caller's thread, unlike clearMessagesUnreadStatus, which
     * queues the same update on the worker.
     */
    public void notifyReaded(String conversationId) {
        dbManager.updateMsgReadStatus(conversationId);
    }

    /**
     * Asynchronous paging: lastMsgUuid and pageSize go straight to DBManager.getMsgs on the
     * worker, and the result arrives as "get_messages" on the main thread.
     */
    public void getMessages(String conversationId, String lastMsgUuid, int pageSize,
                            IResultCallback callback) {
        Object[] obj = new Object[]{conversationId, lastMsgUuid, pageSize, callback};
        Message msg = mWorkHandler.obtainMessage(MSG_GET_MESSAGES, obj);
        mWorkHandler.sendMessage(msg);
    }

    public void getContact(long userId, IResultCallback callback) {
        Object[] obj = new Object[]{userId, callback};
        Message msg = mWorkHandler.obtainMessage(MSG_GET_CONTACT, obj);
        mWorkHandler.sendMessage(msg);
    }

    /**
     * The callback receives a null Bundle, not an empty one, so receivers must not dereference it.
     */
    public void delMessage(long id, IResultCallback callback) {
        Object[] obj = new Object[]{id, callback};
        Message msg = mWorkHandler.obtainMessage(MSG_DEL_MESSAGE, obj);
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Fire-and-forget. No callback is sent when the update finishes.
     */
    public void clearMessagesUnreadStatus(long conversationId) {
        Object[] obj = new Object[]{conversationId};
        Message msg = mWorkHandler.obtainMessage(MSG_CLEAR_READ_STATUS, obj);
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Drafts are not stored, so this always answers at once on the caller's thread with an empty
     * Bundle.
     */
    public void getTextMessageDraft(String conversationId, IResultCallback callback) {
        // 不保存草稿
        if (callback != null) {
            callback.onCallback(new Bundle());
        }
    }

    public void saveTextMessageDraft(String conversationId, String content) {
        // 不保存草稿
        return;
    }

    /**
     * Convenience overload that reads id, nick and avatar from the two UserInfo objects. The
     * sender's id must parse as a long, and only the receiver's nick is used, since the receiver
     * id is taken from sessionId.
     */
    public void sendMsg(SessionType sessionType, String sessionId, UserInfo sender, UserInfo
            receiver, String uuid, MsgContent msgContent, ISendMsgCallback callback) {
        long senderId = Long.valueOf(sender.getUserId());
        String senderNick = sender.getNick();
        String senderAvatar = sender.getAvatar();
        String receiverNick = receiver.getNick();
        sendMsg(sessionType, sessionId, senderId, senderNick, senderAvatar, receiverNick, uuid,
                msgContent, callback);
    }

    /**
     * Builds the outgoing MessageInfo on the caller's thread and queues it for dispatchSendMsg. If
     * checkSuccess fails it returns without calling the callback.
     */
    public void sendMsg(SessionType sessionType, String sessionId, long senderId, String senderNick,
            String senderAvatar, String receiverNick, String uuid, MsgContent
            msgContent, ISendMsgCallback callback) {
        if (!checkSuccess()) {
            return;
        }
        // The receiver is the part of "a_b" that differs from the sender. Sender 42 with "0_42"
        // gives receiver 0. If every part equals the sender, receiverId stays 0. Any non-numeric
        // part throws NumberFormatException.
        String[] userIds = sessionId.split("_");
        long receiverId = 0;
        for (String id : userIds) {
            if (Long.valueOf(id) != senderId) {
                receiverId = Long.valueOf(id);
            }
        }

        // Callers can pass their own uuid, for example to resend. Otherwise a random UUID with its
        // dashes removed is used, which gives 32 hex characters. This uuid later keys
        // sendCallbackMap.
        String msgUuid = TextUtils.isEmpty(uuid) ? UUID.randomUUID().toString().replace("-", "") : uuid;
        // Only the three details message classes are sent as CUSTOM. Every other content type,
        // whatever it holds, is labelled TEXT.
        MsgType msgType = MsgType.TEXT;
        if (msgContent instanceof PersonalDetailsMsg || msgContent instanceof GoalDetailsMsg
                || msgContent instanceof DiaryDetailsMsg) {
            msgType = MsgType.CUSTOM;
        }
        // A new outgoing message starts as SENDING and already READ, with the sender also passed
        // as the final id and nick pair, and a timestamp taken from the device clock.
        MessageInfo messageInfo = MessageInfo.obtain(sessionType
                , sessionId, senderId, senderNick, senderAvatar, receiverId, receiverNick, msgUuid
                , msgType, msgContent, System.currentTimeMillis(), MessageInfo.MsgStatus.SENDING
                , MessageInfo.MsgReadState.READ, MessageInfo.MsgListenState.UNLISTEN, senderId
                , senderNick);
        LogUtil.d(TAG, "sendMsg（原始数据）：" + messageInfo.toString());
        Object[] obj = new Object[]{messageInfo, callback};
        Message msg = mWorkHandler.obtainMessage(MSG_SEND, obj);
        mWorkHandler.sendMessage(msg);

    }

    /**
     * The callback gets an empty Bundle once the row has been deleted on the worker.
     */
    public void deleteConversation(String conversationId, IResultCallback callback) {
        Object[] obj = new Object[]{conversationId, callback};
        Message msg = mWorkHandler.obtainMessage(MSG_DEL_CONVERSATION, obj);
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Stores the given TopState for the conversation on the worker, then answers with an empty
     * Bundle.
     */
    public void setConversationToTop(String conversationId, ConversationInfo.TopState state, IResultCallback callback) {
        Object[] obj = new Object[]{conversationId, state, callback};
        Message msg = mWorkHandler.obtainMessage(MSG_SET_CONVERSATION_TO_TOP, obj);
        mWorkHandler.sendMessage(msg);
    }

    /**
     * The conversationInfo passed in is changed on the worker thread. Its id is set after the
     * insert, before the callback runs.
     */
    public void createConversation(ConversationInfo conversationInfo, IResultCallback
            callback) {
        Object[] obj = new Object[]{conversationInfo, callback};
        Message msg = mWorkHandler.obtainMessage(MSG_CREATE_CONVERSATION, obj);
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Inserts the contact on the worker and answers with an empty Bundle. What happens with a
     * duplicate contact depends on DBManager.addContact.
     */
    public void createContact(Contact contact, IResultCallback callback) {
        Object[] obj = new Object[]{contact, callback};
        Message msg = mWorkHandler.obtainMessage(MSG_CREATE_CONTACT, obj);
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Counts unread messages on the worker and returns the total as "get_unread_msg_count".
     */
    public void getUnreadMsgCount(IResultCallback callback) {
        Object[] obj = new Object[]{callback};
        Message msg = mWorkHandler.obtainMessage(MSG_UNREAD_MSG_COUNT, obj);
        mWorkHandler.sendMessage(msg);
    }

    /**
     * Runs on the worker thread. Each case casts the array slots in the order its posting method
     * packed them, so a public method and its case must change together.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        // Every code posted by this class carries an Object array. A message without one would
        // fail this cast.
        Object[] obj = (Object[]) msg.obj;
        switch (what) {
            case MSG_SEND:
                dispatchSendMsg((MessageInfo) obj[0], (ISendMsgCallback) obj[1]);
                break;
            case MSG_ONRESPONSE:
                dispatchOnResponse((String) obj[0], (String) obj[1], (Integer) obj[2], (byte[]) obj[3], (TaoBaseService.ExtraInfo) obj[4]);
                break;
            case MSG_ONDATA:
                dispatchOnData((String) obj[0], (String) obj[1], (String) obj[2], (byte[]) obj[3], (TaoBaseService.ExtraInfo) obj[4]);
                break;
            case MSG_GET_CONVERSATIONS:
                dispatchGetConversationList((IResultCallback) obj[0]);
                break;
            case MSG_GET_CONVERSATION:
                dispatchGetConversation((String) obj[0], (IResultCallback) obj[1]);
                break;
            case MSG_GET_MESSAGES:
                dispatchGetMessages((String) obj[0], (String) obj[1], (Integer) obj[2], (IResultCallback) obj[3]);
                break;
            case MSG_GET_CONTACT:
                dispatchGetContact((Long) obj[0], (IResultCallback) obj[1]);
                break;
            case MSG_DEL_MESSAGE:
                dispatchDelMessage((Long) obj[0], (IResultCallback) obj[1]);
                break;
            case MSG_CLEAR_READ_STATUS:
                dispatchClearMessagesUnreadStatus((Long) obj[0]);
                break;
            case MSG_DEL_CONVERSATION:
                dispatchDeleteConversation((String) obj[0], (IResultCallback) obj[1]);
                break;
            case MSG_SET_CONVERSATION_TO_TOP:
                dispatchSetConversationToTop((String) obj[0], (ConversationInfo.TopState) obj[1], (IResultCallback) obj[2]);
                break;
            case MSG_CREATE_CONVERSATION:
                dispatchCreateConversation((ConversationInfo) obj[0], (IResultCallback) obj[1]);
                break;
            case MSG_CREATE_CONTACT:
                dispatchCreateContact((Contact) obj[0], (IResultCallback) obj[1]);
                break;
            case MSG_UNREAD_MSG_COUNT:
                dispatchGetUnreadMsgCount((IResultCallback) obj[0]);
                break;
        }
        // Returning false also lets Handler.handleMessage run. For a plain Handler built with this
        // callback, that call does nothing.
        return false;
    }

    /**
     * Registers the processor under the message uuid before processing, so a response that comes
     * back quickly can still find it. Reusing a uuid replaces the earlier entry.
     */
    private void dispatchSendMsg(MessageInfo messageInfo, ISendMsgCallback msgCallback) {
        SendMsgReqProcess SendMsgReqProcess = new SendMsgReqProcess();
        SendMsgReqProcess.setRuntimeChecker(this);
        SendMsgReqProcess.setMsgCallback(msgCallback);
        sendCallbackMap.put(messageInfo.getUuid(), SendMsgReqProcess);
        SendMsgReqProcess.process(messageInfo);
    }

    /**
     * handleMessage passes onResponse's serviceName in the second slot, so that value arrives here
     * as commandId. Only commandId and errCode reach the processor together with the parsed body.
     */
    private void dispatchOnResponse(String dataId, String commandId, int errCode, byte[] response, TaoBaseService.ExtraInfo extraInfo) {
        String resString = null;
        CommonMsgModel commonMsgModel = null;
        if (response != null) {
            try {
                resString = new String(response, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, "dispatchOnResponse error!", e);
            }
            // When the response is null, empty or not UTF-8, commonMsgModel stays null and the
            // processor is still called, so it sees the failure through errCode.
            if (!TextUtils.isEmpty(resString)) {
                commonMsgModel = (CommonMsgModel<SendMsgResponse>) GsonUtil.fromJsonString
                        (resString, new TypeToken<CommonMsgModel<SendMsgResponse>>() {
                        }.getType());
            }
        }
        SendMsgResProcess sendMsgResProcess = new SendMsgResProcess();
        sendMsgResProcess.setRuntimeChecker(this);
        sendMsgResProcess.process(commonMsgModel, commandId, errCode);
    }

    /**
     * Parses a push as a CommonMsgModel of ReceiveMsg list and hands it to ReceiveMsgResProcess.
     * If parsing or processing throws, the raw bytes are sent back over ACCS with the same
     * commandId and serviceName.
     */
    private void dispatchOnData(String dataId, String commandId, String serviceName, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
        try {
            try {
                String dataString = new String(data, "UTF-8");
                if (!TextUtils.isEmpty(dataString)) {
                    CommonMsgModel commonMsgModel;

                    commonMsgModel = (CommonMsgModel<List<ReceiveMsg>>) GsonUtil.fromJsonString
                            (dataString, new TypeToken<CommonMsgModel<List<ReceiveMsg>>>() {}.getType());
                    if (commonMsgModel != null) {
                        ReceiveMsgResProcess sendMsgResProcess = new ReceiveMsgResProcess();
                        sendMsgResProcess.setRuntimeChecker(this);
                        sendMsgResProcess.process(commonMsgModel);
                    }
                }
                // Success, an empty string and an unparseable body that yields null all return
                // here without sending anything back over ACCS.
                return;
            } catch (Exception e) {
                // An Exception is logged and then falls through to the re-request below, and the
                // method returns normally.
                LogUtil.e(TAG, "dispatchOnData error!", e);
            }
        } catch (Throwable t) {
            // Reached for Errors and anything thrown outside the inner catch. The data is sent
            // back first and the throwable is then rethrown, so the worker thread still sees the
            // failure.
            try {
                AccsClient.request(commandId, serviceName, data);
            } catch (AccsException e) {
                LogUtil.e(TAG, "dispatchOnData accs error!", e);
            }
            throw t;
        }
        // 处理失败时把数据重新交给 ACCS
        try {
            AccsClient.request(commandId, serviceName, data);
        } catch (AccsException e) {
            LogUtil.e(TAG, "dispatchOnData accs error!", e);
        }
    }

    /**
     * The database is read on the worker, and only the Bundle is built and delivered on the main
     * thread. The list is captured as final so the posted Runnable can use it.
     */
    private void dispatchGetConversationList(final IResultCallback callback) {
        final ArrayList<ConversationInfo> conversationInfos = dbManager.getConversationList();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("get_conversations", conversationInfos);
                    callback.onCallback(bundle);
                }
            }
        });
    }

    private void dispatchGetConversation(final String conversationId, final IResultCallback callback) {
        final Conversation conversation = dbManager.getConversation(conversationId);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("get_conversation", conversation);
                    callback.onCallback(bundle);
                }
            }
        });
    }

    /**
     * Reads one page from the database and converts each row to MessageInfo. The conversation
     * lookup decides whether every message on the page is GROUP or PRIVATE.
     */
    private void dispatchGetMessages(String sessionId, String lastMsgUuid, int pageSize, final
    IResultCallback callback) {
        final ArrayList<MessageInfo> messages = new ArrayList<>();
        List<com.melsania.sdk.im.db.model.Message> msgs = dbManager.getMsgs(sessionId, lastMsgUuid,
                pageSize);
        // With no rows, the conversation is not looked up and the callback still receives an empty
        // list under "get_messages".
        if (msgs != null && msgs.size() > 0) {
            Conversation conversation = dbManager.getConversation(sessionId);
            SessionType sessionType = SessionType.PRIVATE;
            // A missing conversation, or any type other than GROUP, makes the page PRIVATE.
            if (conversation != null && conversation.getType() == SessionType.GROUP.getValue()) {
                sessionType = SessionType.GROUP;
            }
            for (com.melsania.sdk.im.db.model.Message msg : msgs) {
                MessageInfo messageInfo = MessageInfo.obtain(msg, sessionType);
                // Rows that MessageInfo.obtain cannot convert are skipped, so a page can hold
                // fewer items than pageSize.
                if (messageInfo != null) {
                    messages.add(messageInfo);
                }
            }
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("get_messages", messages);
                    callback.onCallback(bundle);
                }
            }
        });
    }

    private void dispatchGetContact(long userId, final IResultCallback callback) {
        final Contact contact = dbManager.getContact(userId);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("get_contact", contact);
                    callback.onCallback(bundle);
                }
            }
        });
    }

    private void dispatchDelMessage(long id, final IResultCallback callback) {
        dbManager.delMsg(id);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // This is the only dispatch method that passes null, not a Bundle, to its
                    // callback.
                    callback.onCallback(null);
                }
            }
        });
    }

    /**
     * Runs on the worker without a callback, so callers cannot tell when the read status has been
     * cleared.
     */
    private void dispatchClearMessagesUnreadStatus(long conversationId) {
        dbManager.updateMsgReadStatus(conversationId);
    }

    private void dispatchDeleteConversation(String conversationId, final IResultCallback
            callback) {
        dbManager.delConversation(conversationId);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCallback(new Bundle());
                }
            }
        });
    }

    private void dispatchSetConversationToTop(String conversationId, ConversationInfo.TopState state,
                                              final IResultCallback
            callback) {
        dbManager.updateConversationToTop(conversationId, state);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCallback(new Bundle());
                }
            }
        });
    }

    private void dispatchCreateConversation(ConversationInfo conversationInfo, final IResultCallback
            callback) {
        Conversation conversation = Conversation.obtain(conversationInfo);
        dbManager.addConversation(conversation);
        // The id is read back after addConversation, so it must have been set on the Conversation
        // by the insert. It is then copied to the caller's object before the reply is posted.
        conversationInfo.setId(conversation.getId());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCallback(new Bundle());
                }
            }
        });
    }

    private void dispatchCreateContact(Contact contact, final IResultCallback callback) {
        dbManager.addContact(contact);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCallback(new Bundle());
                }
            }
        });
    }

    /**
     * The count is read on the worker and sent as a long. Zero is delivered like any other value.
     */
    private void dispatchGetUnreadMsgCount(final IResultCallback callback) {
        final long unReadMsgCount = dbManager.getUnreadMsgCount();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("get_unread_msg_count", unReadMsgCount);
                    callback.onCallback(bundle);
                }
            }
        });
    }


    /**
     * Throws IllegalStateException unless called on the IMClient worker thread. The send and
     * receive processors get this checker through setRuntimeChecker. mWorkHandler must exist, so
     * init has to have run in the main process.
     */
    @Override
    public void checkRuntime() {
        if (Thread.currentThread() != mWorkHandler.getLooper().getThread()) {
            throw new IllegalStateException("Thread Context Illegal");
        }
    }
}
