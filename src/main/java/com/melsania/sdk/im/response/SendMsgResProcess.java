/*
 * Applies the server's answer to a message sent through SendMsgReqProcess. It finds the pending
 * request by uuid in ChatManger's send-callback map to get its MessageInfo and callback. It then
 * sets the stored Message's seq id, timestamp and status, saves it, notifies the sender's callback
 * and removes the map entry. Last, it refreshes the conversation and pushes update_conversation to
 * the receive callback. SYNCRESPACK envelopes and uuids with no pending request are ignored, and a
 * missing stored message or conversation raises IllegalArgumentException.
 */
package com.melsania.sdk.im.response;

import android.os.Bundle;
import android.text.TextUtils;

import com.melsania.sdk.im.ChatManger;
import com.melsania.sdk.im.DBManager;
import com.melsania.sdk.im.IRuntimeChecker;
import com.melsania.sdk.im.callback.ISendMsgCallback;
import com.melsania.sdk.im.db.model.Conversation;
import com.melsania.sdk.im.db.model.Message;
import com.melsania.sdk.im.model.AccsMsgType;
import com.melsania.sdk.im.model.CommonMsgModel;
import com.melsania.sdk.im.model.ConversationInfo;
import com.melsania.sdk.im.model.ErrorInfo;
import com.melsania.sdk.im.model.MessageInfo;
import com.melsania.sdk.im.model.SendMsgResponse;
import com.melsania.sdk.im.request.SendMsgReqProcess;
import com.melsania.sdk.im.util.LogUtil;

import java.util.Map;

public class SendMsgResProcess{

    private static final String TAG = "SendMsgResProcess";

    //the callback for the send message result
    private ISendMsgCallback messageCallback;

    /**
     * Optional; when set, checkRuntime runs first in every process call.
     */
    private IRuntimeChecker mRuntimeChecker;

    public void setRuntimeChecker(IRuntimeChecker checker) {
        mRuntimeChecker = checker;
    }

    /**
     * to start processing send message response
     */
    public void process(CommonMsgModel<SendMsgResponse> msgModel, String uuid, int errCode) {

        if (mRuntimeChecker != null) {
            mRuntimeChecker.checkRuntime();
        }

        //sync response acks are ignored
        if (msgModel != null
                && AccsMsgType.SYNCRESPACK.getName().equals(msgModel.getType())) {
            return;
        }
        // A null msgModel is not rejected here, so a transport error with no body can still mark
        // the pending message as failed.
        MessageInfo msgInfo = null;
        Map<String, SendMsgReqProcess> sendCallbackMap = ChatManger.getInstance().getSendCallbackMap();
        // The map entry is only read here; it stays in place until msgProcess removes it.
        if(sendCallbackMap != null && sendCallbackMap.get(uuid) != null){
            msgInfo = sendCallbackMap.get(uuid).getMessageInfo();
            // The field is overwritten on each call, so the callback always belongs to the uuid
            // being handled.
            messageCallback = sendCallbackMap.get(uuid).getMessageCallback();
        }
        //no pending send request for this uuid, nothing to update
        if (msgInfo == null) {
            return;
        }
        // msgProcess runs first because it writes the final status and timestamp into msgInfo,
        // which converProcess then folds into the conversation.
        msgProcess(msgModel, uuid, msgInfo, errCode);
        converProcess(msgInfo);
    }

    /**
     * message process operation
     */
    private void msgProcess(CommonMsgModel<SendMsgResponse> msgModel, String uuid, MessageInfo msgInfo, int errCode){
        // A missing stored message throws before any callback or map removal, so the pending uuid
        // entry is left in place.
        Message msg = DBManager.getInstance().getMsg(uuid);
        if (msg == null ) {
            LogUtil.e(TAG, "msg process fail!");
            throw new IllegalArgumentException("msg is null!");
        }
        // Success needs both an OK transport code and an empty envelope error code; with errCode
        // OK but an envelope error code set, the status is FAIL, yet the key below depends only on
        // errCode, so that case is reported under update_ms.
        if (ErrorInfo.OK.getErrCode() == errCode) {
            if (msgModel != null && TextUtils.isEmpty(msgModel.getErrCode())) {
                SendMsgResponse msgResp = msgModel.getData();
                // The server's seq id and timestamp replace the locally assigned values from the
                // send step.
                msg.setSeqId(String.valueOf(msgResp.getSeqId()));
                msg.setTime(msgResp.getTimestamp());
                msg.setStatus(MessageInfo.MsgStatus.SUCCESS.getValue());

                msgInfo.setSeqId(String.valueOf(msgResp.getSeqId()));
                msgInfo.setTimestamp(msgResp.getTimestamp());
                msgInfo.setStatus(MessageInfo.MsgStatus.SUCCESS);
            } else {
                msg.setStatus(MessageInfo.MsgStatus.FAIL.getValue());
                msgInfo.setStatus(MessageInfo.MsgStatus.FAIL);
            }
        } else {
            msg.setStatus(MessageInfo.MsgStatus.FAIL.getValue());
            msgInfo.setStatus(MessageInfo.MsgStatus.FAIL);
        }
        //store message info
        DBManager.getInstance().addMessage(msg);

        //show message info
        Bundle bundle = new Bundle();
        // Transport failures are reported as error_accs, the same key the send step uses for a
        // failed request.
        if (ErrorInfo.OK.getErrCode() == errCode) {
            bundle.putParcelable("update_ms", msgInfo);
        } else {
            bundle.putParcelable("error_accs", msgInfo);
        }
        ChatManger.getInstance().sendMsgCallBack(messageCallback, bundle);
        // Removing the entry makes a repeated response for the same uuid return early, because
        // msgInfo stays null.
        ChatManger.getInstance().getSendCallbackMap().remove(uuid);
    }

    /**
     * conversation process operation
     */
    private void converProcess(MessageInfo messageInfo){
        // Looked up by session id; a missing conversation throws after the send callback has
        // already fired.
        Conversation conversation = DBManager.getInstance().getConversation(messageInfo.getSessionId());
        if (conversation == null) {
            LogUtil.e(TAG, "conversation process fail!");
            throw new IllegalArgumentException("conversation is null!");
        }
        // Folds the now final outgoing message into the conversation with SEND direction before
        // saving it.
        Conversation handledCon = conversation.update(conversation, messageInfo, MessageInfo.MsgDirect.SEND);
        DBManager.getInstance().updateConversation(handledCon);
        ConversationInfo conversationInfo = ConversationInfo.obtain(handledCon);
        // The unread count is recounted from the database for this session id rather than carried
        // over from the stored conversation.
        conversationInfo.setUnread(DBManager.getInstance().getReadStatusCount(handledCon.getSid(), MessageInfo.MsgReadState.UNREAD));
        Bundle messageBundle = new Bundle();
        messageBundle.putParcelable("update_conversation", conversationInfo);
        ChatManger.getInstance().getReceiveMsgCallback().onCallback(messageBundle);
    }
}
