/*
 * Sends one outgoing chat message. It resolves the sender and receiver contacts from the local
 * database, stores the message with a local sequence id and reports it to the send callback, then
 * updates the conversation. It then wraps the message in a MSGSEND envelope, serializes it to JSON
 * and submits it with AccsClient.request. The instance keeps the callback and MessageInfo so
 * SendMsgResProcess can find them by uuid in ChatManger's send-callback map and finish the send
 * when the server answers. setMsgCallback has to be called before process, because process reads
 * the callback during the call.
 */
package com.melsania.sdk.im.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.melsania.sdk.im.AccsClient;
import com.melsania.sdk.im.ChatManger;
import com.melsania.sdk.im.DBManager;
import com.melsania.sdk.im.IRuntimeChecker;
import com.melsania.sdk.im.MsgProcess;
import com.melsania.sdk.im.callback.IConProcessCallback;
import com.melsania.sdk.im.callback.IGetContactCallback;
import com.melsania.sdk.im.callback.ISendMsgCallback;
import com.melsania.sdk.im.db.model.Contact;
import com.melsania.sdk.im.db.model.Message;
import com.melsania.sdk.im.model.AccsMsgType;
import com.melsania.sdk.im.model.CommonMsgModel;
import com.melsania.sdk.im.model.ConversationInfo;
import com.melsania.sdk.im.model.MessageInfo;
import com.melsania.sdk.im.model.SendMsg;
import com.melsania.sdk.im.util.GsonUtil;
import com.melsania.sdk.im.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SendMsgReqProcess extends MsgProcess {

    private static final String TAG = "SendMsgReqProcess";

    /**
     * Receives the sended_msg, update_ms and error_accs bundles for this send; SendMsgResProcess
     * reads it back through getMessageCallback.
     */
    private ISendMsgCallback messageCallback;
    /**
     * Optional; when set, its checkRuntime runs at the start of every process call.
     */
    private IRuntimeChecker mRuntimeChecker;
    /**
     * Message from the latest process call; getMessageInfo returns null until process has run.
     */
    private MessageInfo messageInfo;

    /**
     * Shared by both converProcess calls in process; a non-null updated conversation is forwarded
     * to the receive callback under update_conversation, and a null result raises no event.
     */
    private IConProcessCallback conProcessCallback = new IConProcessCallback() {
        @Override
        public void onComplete(ConversationInfo conversationInfo) {
            if (conversationInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("update_conversation", conversationInfo);
                ChatManger.getInstance().getReceiveMsgCallback().onCallback(bundle); // on the main thread, like the rest
            }
        }
    };

    public SendMsgReqProcess() {
    }

    public void setRuntimeChecker(IRuntimeChecker checker) {
        mRuntimeChecker = checker;
    }

    /**
     * to set msgCallBack
     * @param msgCallBack The callback for send message result.
     */
    public void setMsgCallback(ISendMsgCallback msgCallBack) {
        this.messageCallback = msgCallBack;
    }

    public ISendMsgCallback getMessageCallback() {
        return messageCallback;
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    /**
     * start processing send message request
     * @param msgInfo message info.
     */

    public void process(final MessageInfo msgInfo) {

        if (mRuntimeChecker != null) {
            mRuntimeChecker.checkRuntime();
        }

        // Stored before any database or network work, so a server response matched by uuid can
        // reach this message through getMessageInfo.
        this.messageInfo = msgInfo;
        // A cached sender contact fills in the sender details synchronously, before the message is
        // stored and shown.
        Contact contact = DBManager.getInstance().getContact(msgInfo.getSenderId());
        if (contact != null) {
            msgInfo.updateContact(true, contact);
        } else {
            List<Long> senderIds = new ArrayList<>(1);
            senderIds.add(msgInfo.getSenderId());
            // Sender not cached: the fetched contact is applied only when the result is flagged as
            // the sender, and msgProcess(true) then emits update_ms without storing again; on
            // failure the message keeps no contact details.
            getUserInfo(true, senderIds, new IGetContactCallback() {
                @Override
                public void onSucccess(boolean isSender, Contact contact) {
                    if (isSender) {
                        msgInfo.updateContact(isSender, contact);
                        msgProcess(true, msgInfo);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
        // Runs in both branches without waiting for the fetch, so the message is stored and shown
        // at once; a fetched contact arrives later as an update.
        msgProcess(false, msgInfo);

        // May be null; it is still passed to converProcess below, and a fetch is started when the
        // receiver contact is missing.
        Contact receivorContact = DBManager.getInstance().getContact(msgInfo.getReceiverId());
        if(receivorContact == null){
            List<Long> receiverIds = new ArrayList<>(1);
            receiverIds.add(msgInfo.getReceiverId());
            getUserInfo(false, receiverIds, new IGetContactCallback() {
                @Override
                public void onSucccess(boolean isSender, Contact contact) {
                    if (!isSender) {
                        // Re-runs the conversation update with the fetched receiver contact;
                        // results flagged as the sender are ignored.
                        converProcess(MessageInfo.MsgDirect.SEND, msgInfo, contact, SendMsgReqProcess.this.conProcessCallback);
                    }
                }
                @Override
                public void onFailure() {

                }
            });
        }
        converProcess(MessageInfo.MsgDirect.SEND, msgInfo, receivorContact, conProcessCallback);

        // Wire envelope: type MSGSEND, with data built from the message by SendMsg.obtain,
        // serialized by Gson.
        CommonMsgModel<SendMsg> msgModel = new CommonMsgModel<>();
        msgModel.setType(AccsMsgType.MSGSEND.getName());
        msgModel.setData(SendMsg.obtain(msgInfo));
        String json = GsonUtil.toJsonString(msgModel);
        try {
            // The sender id is sent as a string and the message uuid as the data id, which is how
            // the response is matched back to this request.
            String requestId = AccsClient.request(String.valueOf(msgInfo.getSenderId()), msgInfo.getUuid(), json);
            LogUtil.i(TAG, "accs request result dataid:" + requestId);
            // An empty or null request id counts as a failed send: error_accs is reported and the
            // pending uuid entry is dropped, so no later response is matched to it.
            if (TextUtils.isEmpty(requestId)) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("error_accs", msgInfo);
                ChatManger.getInstance().sendMsgCallBack(messageCallback, bundle);
                ChatManger.getInstance().getSendCallbackMap().remove(msgInfo.getUuid());
            }
        } catch (Exception e) {
            // A thrown exception is handled like an empty request id: logged, reported as
            // error_accs, and the uuid entry removed.
            LogUtil.e(TAG, "AccsClient send msg error!", e);
            Bundle bundle = new Bundle();
            bundle.putParcelable("error_accs", msgInfo);
            ChatManger.getInstance().sendMsgCallBack(messageCallback, bundle);
            ChatManger.getInstance().getSendCallbackMap().remove(msgInfo.getUuid());
        }

    }

    /**
     * message process operation
     */
    private void msgProcess(boolean isUserUpdate, MessageInfo messageInfo){
        //store message info
        if(!isUserUpdate){
            // New-message path: it builds a Message, gives it the next sequence id, stores it and
            // copies its id back into the MessageInfo.
            Message msg = Message.obtain(messageInfo);
            // The sequence id is the highest stored seq id plus one, or "1" if no message is
            // stored; for example, a maximum of "41" gives "42".
            String seqId = "1";
            if (DBManager.getInstance().getMsgForMaxSeqId() != null) {
                seqId = String.valueOf(Long.valueOf(DBManager.getInstance().getMsgForMaxSeqId().getSeqId()) + 1);
            }
            msg.setSeqId(seqId);
            DBManager.getInstance().addMessage(msg);
            // Read after addMessage, so the MessageInfo carries the id the stored Message holds.
            messageInfo.setMsgId(msg.getId());
            //show message info
            Bundle bundle = new Bundle();
            bundle.putParcelable("sended_msg", messageInfo);
            // Shows the just-stored message to the sender's callback under sended_msg.
            ChatManger.getInstance().sendMsgCallBack(messageCallback, bundle);
        } else {
            //update message info
            Bundle bundle = new Bundle();
            // Contact-refresh path: the message is already stored, so only an update_ms
            // notification is sent.
            bundle.putParcelable("update_ms", messageInfo);
            ChatManger.getInstance().sendMsgCallBack(messageCallback, bundle);
        }
    }

}
