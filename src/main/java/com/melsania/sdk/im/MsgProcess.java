/*
 * Keeps the conversation table in step with each message and fetches contact profiles from the
 * server. converProcess creates or updates the conversation for a message's session and reports
 * it, with its unread count, synchronously. getUserInfo registers the caller's callback in
 * contactCallbacks and queries the server. handleResult then either posts the first returned
 * contact to mWorkHandler or reports failure, and handleMessage stores that contact and notifies
 * the same callback. Each callback is removed from the list once notified, so a request stays
 * registered until a success or failure is reported.
 */
package com.melsania.sdk.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melsania.sdk.im.api.MoFunHttpCallback;
import com.melsania.sdk.im.api.model.UserRes;
import com.melsania.sdk.im.callback.IConProcessCallback;
import com.melsania.sdk.im.callback.IGetContactCallback;
import com.melsania.sdk.im.db.model.Contact;
import com.melsania.sdk.im.db.model.Conversation;
import com.melsania.sdk.im.model.ConversationInfo;
import com.melsania.sdk.im.model.MessageInfo;
import com.melsania.sdk.im.util.LogUtil;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息处理
 */
public class MsgProcess  implements Handler.Callback{

    private static final String TAG = "MsgProcess";

    /**消息回调处理*/
    private static final int MSG_GET_CONTACT = 0;

    /**
     * Passed as the ifCover parameter of every user-info query this class makes.
     */
    private int ifCover = 2;

    private List<IGetContactCallback> contactCallbacks = new ArrayList<>(8);


    private Handler mWorkHandler;

    public MsgProcess(){
        // Bound to the looper of the constructing thread, so handleMessage, the database write of
        // the contact and the success callback run on that thread, whatever thread delivers the
        // HTTP result.
        mWorkHandler = new Handler(Looper.myLooper(), this);
    }

    /**
     * 会话处理
     * @param msgDirect 消息发送方所属
     * @param msgInfo
     * @param contact 与我会话的对方
     * @param callback
     */
    protected void converProcess(MessageInfo.MsgDirect msgDirect, MessageInfo msgInfo, Contact contact, final IConProcessCallback callback){
        // A conversation is keyed by the message's session id. When none is stored, a new one is
        // built and inserted; otherwise the stored one is merged with this message and contact and
        // written back.
        Conversation conversation = DBManager.getInstance().getConversation(msgInfo.getSessionId());
        if(null == conversation){
            conversation = Conversation.obtain(msgInfo,  contact, msgDirect);
            DBManager.getInstance().addConversation(conversation);    //插入最新会话
        }else{

            conversation = conversation.update(conversation, msgInfo,  contact, msgDirect);

            DBManager.getInstance().updateConversation(conversation); //更新会话
        }

        ConversationInfo conversationInfo = ConversationInfo.obtain(conversation);
        int unread = DBManager.getInstance().getReadStatusCount(conversation.getSid(), MessageInfo.MsgReadState.UNREAD);
        conversationInfo.setUnread(unread);

        if(null != callback)callback.onComplete(conversationInfo);
    }

    /**
     * 通过服务器获取联系人的基本信息
     * @param userIds
     */
    protected void getUserInfo(final boolean isUpdateSend, List<Long> userIds, final  IGetContactCallback callback){
        //进行判空处理
        if(userIds == null || userIds.isEmpty()){
            // Returns early without calling the callback, so a caller passing a null or empty list
            // gets neither onSucccess nor onFailure.
            ThaLog.i(TAG, "getUserInfo userIds is null!");
            return;
        }

        //去重
        if(null != callback && !contactCallbacks.contains(callback)){
            contactCallbacks.add(callback);
        }

        HttpManager.getInstance().queryUserResList(userIds, ifCover, new MoFunHttpCallback<List<UserRes>>() {
            @Override
            public void onSuccess(List<UserRes> list){
                handleResult(list,isUpdateSend, callback);
            }
            @Override
            public void Failure(ApiResponse alinkResponse) {
                LogUtil.e(TAG, "queryUserResList Failure errCode:" + alinkResponse.errCode + ", errInfo:" + alinkResponse.errInfo);
                handleResult(null,isUpdateSend, callback);
            }
            @Override
            public void NetError() {
                LogUtil.e(TAG, "queryUserResList NetError");
                handleResult(null,isUpdateSend, callback);
            }
        });
    }

    /**
     * 接口数据处理，并回调
     */
    private void handleResult(List<UserRes> contactList, boolean isUpdateSend, IGetContactCallback callback){
        if(null != contactList){
            if(contactList.size() > 0){
                // Only the first returned record is used. An empty list posts nothing and calls
                // nothing, leaving the callback registered.
                Contact contact= Contact.obtain(contactList.get(0));
                Message msg = mWorkHandler.obtainMessage(MSG_GET_CONTACT, new Object[] {contact,isUpdateSend, callback});
                mWorkHandler.sendMessage(msg);
            }
        }else{
            // contactList is null after Failure or NetError; the callback is notified only while
            // it is still registered.
            if(null != contactCallbacks && contactCallbacks.size() > 0){
                // A failure notifies and removes only this request's callback.
                if(null != callback && contactCallbacks.contains(callback)){
                    callback.onFailure();
                }

                if(null != callback && contactCallbacks.contains(callback)){
                    contactCallbacks.remove(callback);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        int what = message.what;
        Object[] args = (Object[])message.obj;
        switch (what) {
            case MSG_GET_CONTACT:
                // args holds the contact, the isUpdateSend flag and the callback, in the order
                // handleResult packed them.
                Contact contact = (Contact)args[0];
                boolean isSend = (boolean)args[1];
                IGetContactCallback callback = (IGetContactCallback)args[2];
                DBManager.getInstance().addContact(contact); //更新联系人
                if(null != contactCallbacks && contactCallbacks.size() > 0){
                    // Only the callback of the request that returned this contact receives it.
                    if(null != callback && contactCallbacks.contains(callback)){
                        callback.onSucccess(isSend,contact);
                    }
                    if(null != callback && contactCallbacks.contains(callback)){
                        contactCallbacks.remove(callback);
                    }
                }
                break;
        }
        return false;
    }

}
