/*
 * Handles a batch of incoming messages from the server. Each ReceiveMsg becomes a MessageInfo,
 * gets its sender contact from the database or from a fetch, and is stored. It is acknowledged to
 * the server with a SYNCRESP envelope, reported to the receive callback, and its conversation is
 * updated. A missing receiver contact is fetched with no callback. Each message is handled
 * independently inside one loop, and fetched contacts arrive later as update notifications.
 */
package com.melsania.sdk.im.response;

import android.os.Bundle;

import com.melsania.sdk.im.AccsClient;
import com.melsania.sdk.im.ChatManger;
import com.melsania.sdk.im.DBManager;
import com.melsania.sdk.im.IRuntimeChecker;
import com.melsania.sdk.im.MsgProcess;
import com.melsania.sdk.im.callback.IConProcessCallback;
import com.melsania.sdk.im.callback.IGetContactCallback;
import com.melsania.sdk.im.db.model.Contact;
import com.melsania.sdk.im.db.model.Message;
import com.melsania.sdk.im.model.AccsMsgType;
import com.melsania.sdk.im.model.CommonMsgModel;
import com.melsania.sdk.im.model.ConversationInfo;
import com.melsania.sdk.im.model.MessageInfo;
import com.melsania.sdk.im.model.ReceiveMsg;
import com.melsania.sdk.im.model.ReceiveMsgResponse;
import com.melsania.sdk.im.util.GsonUtil;
import com.melsania.sdk.im.util.LogUtil;
import com.melsania.thanos.core.services.login.ThaLogin;

import java.util.ArrayList;
import java.util.List;

public class ReceiveMsgResProcess extends MsgProcess {

    private static final String TAG = "ReceiveMsgResProcess";

    /**
     * Optional; when set, checkRuntime runs before the batch is processed.
     */
    private IRuntimeChecker mRuntimeChecker;

    public ReceiveMsgResProcess() {

    }
    /**
     * Shared by every converProcess call; a non-null updated conversation goes to the receive
     * callback under update_conversation, and a null result raises no event.
     */
    private IConProcessCallback conProcessCallback = new IConProcessCallback() {

        @Override
        public void onComplete(ConversationInfo conversationInfo) {
            if (conversationInfo != null) {
                Bundle messageBundle = new Bundle();
                messageBundle.putParcelable("update_conversation", conversationInfo);
                ChatManger.getInstance().getReceiveMsgCallback().onCallback(messageBundle);
            }
        }
    };

    public void setRuntimeChecker(IRuntimeChecker checker) {
        mRuntimeChecker = checker;
    }
    /**
     * to start processing receive message response
     */
    public void process(final CommonMsgModel<List<ReceiveMsg>> msgModels) {

        if (mRuntimeChecker != null) {
            mRuntimeChecker.checkRuntime();
        }

        // A null or empty data list ends processing after the runtime check.
        List<ReceiveMsg> receiveMsgList = msgModels.getData();
        if (receiveMsgList != null && !receiveMsgList.isEmpty()) {
            for (final ReceiveMsg receiveMsg : receiveMsgList) {
                // Declared final so the asynchronous contact callback below can update the same
                // MessageInfo.
                final MessageInfo messageInfo = MessageInfo.obtain(receiveMsg);
                Contact contact = DBManager.getInstance().getContact(messageInfo.getSenderId());
                if (contact != null) {
                    // A cached sender contact is applied with the sender flag false, while the
                    // fetch callback below passes true.
                    messageInfo.updateContact(false, contact);
                } else {
                    List<Long> senderIds = new ArrayList<>(1);
                    senderIds.add(messageInfo.getSenderId());
                    // On a fetch, the callback applies the contact, emits update_ms through
                    // msgProcess(true) without storing or acknowledging again, and reruns the
                    // conversation update with the fetched contact; isSender is not checked, and
                    // failure does nothing.
                    getUserInfo(false, senderIds, new IGetContactCallback() {
                        @Override
                        public void onSucccess(boolean isSender, Contact contact) {
                            messageInfo.updateContact(true, contact);
                            msgProcess(true, messageInfo, receiveMsg);
                            converProcess(MessageInfo.MsgDirect.RECEIVE, messageInfo, contact, conProcessCallback);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
                // Runs without waiting for the fetch, so every message is stored, acknowledged and
                // shown at once, even while contact is null.
                msgProcess(false, messageInfo, receiveMsg);
                converProcess(MessageInfo.MsgDirect.RECEIVE, messageInfo, contact, conProcessCallback);
                // The receiver contact is only fetched to fill the database; the null callback
                // means the result is not used in this loop.
                if (DBManager.getInstance().getContact(messageInfo.getReceiverId()) == null) {
                    List<Long> receiverIds = new ArrayList<>(1);
                    receiverIds.add(messageInfo.getReceiverId());
                    getUserInfo(true, receiverIds, null);
                }
            }

        }

    }
    /**
     * message process operation
     */
    private void msgProcess(boolean isUserUpdate, MessageInfo messageInfo, ReceiveMsg receiveMsg){
        //store message info
        if(!isUserUpdate){
            // New-message path: store, acknowledge to the server, then notify.
            Message msg = Message.obtain(messageInfo);
            DBManager.getInstance().addMessage(msg);
            messageInfo.setMsgId(msg.getId());
            // The acknowledgement is sent only when storing produced a positive id; an id of null
            // or 0 skips the SYNCRESP, but update_msg is still reported.
            if (msg.getId() != null && msg.getId() > 0) {
                // The acknowledgement is sent as the logged-in user, with the stored message's
                // uuid as the data id.
                String senderId = ThaLogin.getUserInfo().getUserId();
                CommonMsgModel<List<ReceiveMsgResponse>> msgModel = new CommonMsgModel<>();
                msgModel.setType(AccsMsgType.SYNCRESP.getName());
                List<ReceiveMsgResponse> responseList = new ArrayList<>(1);
                // Each acknowledgement carries a one-element list built from this ReceiveMsg.
                responseList.add(ReceiveMsgResponse.obtain(receiveMsg));
                msgModel.setData(responseList);
                String json = GsonUtil.toJsonString(msgModel);
                try {
                    AccsClient.request(senderId, msg.getUuid(), json);
                } catch (Exception e) {
                    // A failed acknowledgement is only logged; the message stays stored and is
                    // still shown.
                    LogUtil.e(TAG, "send syncResp msg error!", e);
                }
            }
            //show message info
            Bundle bundle = new Bundle();
            // A new incoming message is reported under update_msg; the contact refresh below uses
            // update_ms.
            bundle.putParcelable("update_msg", messageInfo);
            ChatManger.getInstance().getReceiveMsgCallback().onCallback(bundle);
        } else {
            //update message info
            Bundle bundle = new Bundle();
            bundle.putParcelable("update_ms", messageInfo);
            ChatManger.getInstance().getReceiveMsgCallback().onCallback(bundle);
        }
    }

}
