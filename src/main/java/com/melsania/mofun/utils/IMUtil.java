/*
 * Opens private chats and sends share cards for goals, diaries and user profiles through the chat
 * SDK. Every public entry point first calls createConversationInfo. If that returns null, because
 * of a missing receiver, a logged-out sender, a bad sender id or a null context, nothing more
 * happens. The private-letter path hands the conversation to SessionActivity. The share paths
 * build a MsgContent card and pass it to sendMsgWraper, which sends at once when logged in or
 * after a successful UI login. sendMsg then fills in sender and receiver details and calls
 * ChatManger.sendMsg.
 */
package com.melsania.mofun.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melsania.mofun.activity.im.SessionActivity;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.entity.goal.DiaryImgInfo;
import com.melsania.mofun.entity.goal.GoalType;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.entity.home.QueryUserResDTO;
import com.melsania.sdk.im.ChatManger;
import com.melsania.sdk.im.callback.ISendMsgCallback;
import com.melsania.sdk.im.model.ConversationInfo;
import com.melsania.sdk.im.model.DiaryDetailsMsg;
import com.melsania.sdk.im.model.GoalDetailsMsg;
import com.melsania.sdk.im.model.MsgContent;
import com.melsania.sdk.im.model.PersonalDetailsMsg;
import com.melsania.sdk.im.model.SessionType;
import com.melsania.sdk.im.model.UserInfo;
import com.melsania.sdk.logincenter.manager.ILoginCallback;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.login.ThaLogin;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享接口
 */
public class IMUtil {

    private static final String TAG="IMUtil";
    /**
     * 发消息的接收者
     */
    public static class ReceiverInfo{
        /**
         * Numeric id of the receiver; createConversationInfo pairs it with the sender's id to form
         * the conversation sid.
         */
        private long userId;
        private String nick;
        private String headImg;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        /**
         * Copies userId, nick and headImg from a user query result; a null result throws
         * NullPointerException on the first field read.
         */
        public static ReceiverInfo obtain(QueryUserResDTO result){
            ReceiverInfo info = new ReceiverInfo();
            info.setUserId(result.userId);
            info.setNick(result.nick);
            info.setHeadImg(result.headImg);
            return info;
        }

        @Override
        public String toString() {
            return "ReceiverInfo{" +
                    "userId=" + userId +
                    ", nick='" + nick + '\'' +
                    ", headImg='" + headImg + '\'' +
                    '}';
        }
    }

    /**
     * Returns null, with a log line, when any precondition fails; callers treat null as "do
     * nothing". The checks run in order: receiver, login state, login user info, sender id,
     * context. The channel argument is stored as its int value, so the same builder serves both
     * private letters and shares.
     */
    private static ConversationInfo createConversationInfo(Context context, ReceiverInfo receiverInfo, ConversationInfo.SessionChannel channel) {
        //基本校验
        if(receiverInfo == null){
            ThaLog.i(TAG,"receiverInfo is null!");
            return null;
        }
        if (!ThaLogin.isLogin()) {
            ThaLog.i(TAG,"sender not login!");
            return null;
        }else if(ThaLogin.getUserInfo() == null){
            ThaLog.i(TAG,"sender userinfo is null!");
            return null;
        }
        String senderId = ThaLogin.getUserInfo().getUserId();
        // Only a non-empty all-digit id goes on to Long.valueOf below; a digit string beyond the
        // long range would still throw NumberFormatException there.
        if (TextUtils.isEmpty(senderId) || !TextUtils.isDigitsOnly(senderId)) {
            ThaLog.i(TAG,"sender id is illegal!");
            return null;
        }
        if(context == null){
            ThaLog.i(TAG,"context is null!");
            return null;
        }
        // 创建会话
        String sid = Math.min(Long.valueOf(senderId), receiverInfo.getUserId()) + "_"
                + Math.max(Long.valueOf(senderId), receiverInfo.getUserId());
        ConversationInfo conversationInfo = new ConversationInfo();
        conversationInfo.setSid(sid);
        conversationInfo.setName(receiverInfo.getNick());
        conversationInfo.setAvatar(receiverInfo.getHeadImg());
        // Stamps creation time as the conversation's modify time.
        conversationInfo.setModifyTime(System.currentTimeMillis());
        conversationInfo.setChannel(channel.getValue());
        return conversationInfo;
    }


    //----------------------------------------------------跳转到私信聊天页----------------------------------------------------------
    /**
     * 跳转到对应会话页
     * @param receiverInfo
     */
    public static void sendMsgForPriLetter(Context context, ReceiverInfo receiverInfo) {
        ThaLog.d(TAG, "sendMsgForPriLetter " + (receiverInfo != null ? receiverInfo.toString() : "userinfo is null!"));
        // The private-letter channel only opens the chat page; no message is sent here.
        ConversationInfo conversationInfo = createConversationInfo(context, receiverInfo, ConversationInfo.SessionChannel.PRILETTER);
        if(conversationInfo == null){
            return;
        }

        Intent intent = new Intent(context, SessionActivity.class);
        // The whole ConversationInfo travels to SessionActivity under the extra key
        // "conversation".
        intent.putExtra("conversation", conversationInfo);
        context.startActivity(intent);
    }

    //----------------------------------------------------分享目标详情----------------------------------------------------------
    /**
     * 分享目标详情
     *  @param objectiveInfo 目标详情
     * @param receiverInfo
     */
    public static void sendMsgForGoalDetailShare(Context context, ObjectiveInfo objectiveInfo, ReceiverInfo receiverInfo) {

        ThaLog.d(TAG, "sendMsgForGoalDetailShare "+(objectiveInfo != null ? objectiveInfo.toString() : "objective is null!"));
        ThaLog.d(TAG, "sendMsgForGoalDetailShare "+(receiverInfo != null ? receiverInfo.toString() : "receiver is null!"));

        // The conversation is built and validated before the objective is checked, so a null
        // objective also returns quietly after the login checks.
        ConversationInfo conversationInfo = createConversationInfo(context, receiverInfo, ConversationInfo.SessionChannel.SHARE);
        if(conversationInfo == null){
            return;
        }

        if(objectiveInfo == null || objectiveInfo.getObjective() ==null){
            return;
        }
        //组织卡片信息
        ObjectiveInfo.ObjectiveBean objectiveBean = objectiveInfo.getObjective();
        // Builds the app's router address for the goal page with the objective id as the id query
        // parameter; the card's tap target opens this page.
        String targetUrl = new StringBuffer("alimfapp://page.mf/router/page").append(
                "/target").append("?").append("id").append("=").append(objectiveBean.getId()).toString();

        // Every shared goal card is tagged with GoalType.MULTIPLE, whatever the goal.
        MsgContent msgContent = GoalDetailsMsg.obtain(
                objectiveBean.getName(),//目标名字
                objectiveBean.getSummary(),//目标描述
                objectiveBean.getPicture(),//目标图片
                targetUrl,//目标跳转地址
                GoalType.MULTIPLE.getValue());


        // Share messages pass an empty ext string.
        sendMsgWraper(context, conversationInfo, msgContent, "");
    }
    //----------------------------------------------------分享日记详情----------------------------------------------------------
    public static void sendMsgForDiaryDetailShare(Context context, DiaryInfo diaryInfo, ReceiverInfo receiverInfo) {
        ThaLog.d(TAG, "sendMsgForDiaryDetailShare "+(diaryInfo != null ? diaryInfo.toString() : "diary is null!"));
        ThaLog.d(TAG, "sendMsgForDiaryDetailShare "+(receiverInfo != null ? receiverInfo.toString() : "receiver is null!"));

        // Same order as the goal share: conversation first, then the diary null check.
        ConversationInfo conversationInfo = createConversationInfo(context, receiverInfo, ConversationInfo.SessionChannel.SHARE);
        if(conversationInfo == null){
            return;
        }

        if(diaryInfo == null){
            return;
        }
        // 日记跳转协议
        String targetUrl = new StringBuffer("alimfapp://page.mf/router/page").append(
                "/diary").append("?").append("id").append("=").append(diaryInfo.getDiaryId()).toString();

        // 组装图片信息
        List<com.melsania.sdk.im.api.model.DiaryInfo.Image> images = new ArrayList<>();
        // A null or empty image list still yields an empty list, never null, for DiaryDetailsMsg.
        if (diaryInfo.getImgList() != null && diaryInfo.getImgList().size() > 0) {
            for (DiaryImgInfo diaryImgInfo : diaryInfo.getImgList()) {
                // Written fully qualified because the app's own DiaryInfo entity is imported under
                // the same simple name. Each image's url, width and height are copied one-to-one.
                com.melsania.sdk.im.api.model.DiaryInfo.Image image = new com.melsania.sdk.im.api.model.DiaryInfo.Image();
                image.setImgUrl(diaryImgInfo.getImgUrl());
                image.setImgWidth(diaryImgInfo.getImgWidth());
                image.setImgHeight(diaryImgInfo.getImgHeight());
                images.add(image);
            }
        }

        MsgContent msgContent = DiaryDetailsMsg.obtain(
                diaryInfo.getContent(),
                images,
                targetUrl);

        sendMsgWraper(context, conversationInfo, msgContent, "");

    }
    //----------------------------------------------------分享人物详情----------------------------------------------------------
    public static void sendMsgForPersonDetailShare(Context context, QueryUserResDTO queryUserResDTO, ReceiverInfo receiverInfo) {

        ThaLog.d(TAG, "sendMsgForPersonDetailShare "+(queryUserResDTO != null ? queryUserResDTO.toString() : "user is null!"));
        ThaLog.d(TAG, "sendMsgForPersonDetailShare "+(receiverInfo != null ? receiverInfo.toString() : "receiver is null!"));

        ConversationInfo conversationInfo = createConversationInfo(context, receiverInfo, ConversationInfo.SessionChannel.SHARE);
        if(conversationInfo == null){
            return;
        }

        if(queryUserResDTO == null){
            return;
        }
        // 用户主页跳转协议
        String targetUrl = new StringBuffer("alimfapp://page.mf/router/page").append(
                "/user").append("?").append("id").append("=").append(queryUserResDTO.userId).toString();

        // 用户卡片
        MsgContent msgContent = PersonalDetailsMsg.obtain(
                queryUserResDTO.nick,
                queryUserResDTO.headImg,
                targetUrl);

        // The card carries only nick, avatar and that page address.
        sendMsgWraper(context, conversationInfo, msgContent, "");
    }

    //发消息处理,如果登录，则直接发送消息，否则，弹出登录框
    private static void sendMsgWraper(final Context context, final ConversationInfo conversationInfo, final MsgContent msgContent, final String ext){

        // All parameters are final so the anonymous login callback can capture them and replay the
        // same send after loginSuccess. Cancel, failure and logout leave the message unsent, with
        // no notice to the caller.
        if(ThaLogin.isLogin()){//已登录则直接发送消息
            sendMsg(context, conversationInfo, msgContent, ext);
        }else{
            ThaLogin.loginWithUi(new ILoginCallback() {
                @Override
                public void loginSuccess() {
                    sendMsg(context, conversationInfo, msgContent, ext);
                }

                @Override
                public void loginCancel() {

                }

                @Override
                public void loginFailed() {

                }

                @Override
                public void logout() {

                }
            });
        }

    }

    /**
     * @param context
     * @param conversationInfo
     * @param msgContent
     */
    private static void sendMsg(Context context, ConversationInfo conversationInfo, MsgContent msgContent, String ext) {

        // Null conversation or content ends the send silently.
        if(conversationInfo == null || msgContent == null){
            return;
        }

        SessionType type = conversationInfo.getType();
        // The SDK gets the pair sid, for example "7_42", as the receiver id, not the receiver's
        // user id.
        String receiverId = conversationInfo.getSid();

        //组装自己的信息
        UserInfo sender = new UserInfo();
        // Sender id comes from the login service, while nick and avatar come from StartUpUtils.
        sender.setUserId(ThaLogin.getUserInfo().getUserId());
        String nick = StartUpUtils.getUserNick(context);
        sender.setNick(nick);
        String avatar = StartUpUtils.getUserHead(context);
        sender.setAvatar(avatar);

        //组装对方的信息
        UserInfo receiver = new UserInfo();
        // Only the receiver's nick is set; the receiver's identity travels in the sid.
        receiver.setNick(conversationInfo.getName());

        // The callback body is empty, so the send result is never checked or reported.
        ChatManger.getInstance().sendMsg(type, receiverId, sender, receiver, ext, msgContent, new ISendMsgCallback() {
            @Override
            public void onCallback(Bundle bundle) {
            }
        });
    }


}
