/*
 * Binds chat messages to list rows. getItemViewType picks a layout from the body's class and from
 * whether the logged-in user sent the message, and convert fills that row in a fixed order:
 * timestamp, avatar, name, send state, click handlers and content. isSend decides direction by
 * comparing the message uid with the logged-in user's numeric id. Avatars fall back from local
 * data to the contact store and then to a network query, and a view tag is checked in the async
 * results so a recycled row is not painted with another message's picture. Tapping the state icon
 * can delete a message, drop it from the shared list and send its body again under the same uuid;
 * tapping an avatar refreshes stored profile data and opens the personal center.
 */
package com.melsania.mofun.adapter.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.PersonalCenterActivity;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.base.BaseRecyclerViewAdapter;
import com.melsania.mofun.base.GoalViewHolder;
import com.melsania.mofun.mvp.presenter.im.SessionPresenter;
import com.melsania.mofun.utils.GlideUtil;
import com.melsania.mofun.utils.StartUpUtils;
import com.melsania.mofun.view.ninegrid.ImageInfo;
import com.melsania.mofun.view.ninegrid.NineGridView;
import com.melsania.mofun.view.ninegrid.preview.NineGridViewClickAdapter;
import com.melsania.mofun.widget.GifTextView;
import com.melsania.sdk.im.ChatManger;
import com.melsania.sdk.im.api.MoFunHttpCallback;
import com.melsania.sdk.im.api.model.DiaryInfo;
import com.melsania.sdk.im.api.model.UserRes;
import com.melsania.sdk.im.callback.IResultCallback;
import com.melsania.sdk.im.db.model.Contact;
import com.melsania.sdk.im.model.DiaryDetailsMsg;
import com.melsania.sdk.im.model.GoalDetailsMsg;
import com.melsania.sdk.im.model.GoalType;
import com.melsania.sdk.im.model.MessageInfo;
import com.melsania.sdk.im.model.MsgContent;
import com.melsania.sdk.im.model.PersonalDetailsMsg;
import com.melsania.sdk.im.model.SessionType;
import com.melsania.sdk.im.model.TextMsg;
import com.melsania.sdk.im.util.TimeUtils;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.utils.UIUitls;
import com.melsania.thanos.utils.UrlUtils;
import com.melsania.thanos.widget.dialog.CustomDialog;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SessionAdapter extends BaseRecyclerViewAdapter<MessageInfo> {
    private static final String TAG = "SessionAdapter";
    /**
     * Same list instance handed to the base adapter. reSendMsg removes entries from it directly
     * and setTime reads the previous entry, so positions here must match adapter positions.
     */
    private List<MessageInfo> mData;
    Context mContext;
    private SessionPresenter mPresenter;

    /**
     * View types are the layout resource IDs themselves, split by body class and by direction;
     * getItemViewType returns one of these and convert checks for UNDEFINE_MSG to skip binding.
     */
    private static final int SEND_TEXT = R.layout.item_text_send;
    private static final int RECEIVE_TEXT = R.layout.item_text_receive;
    private static final int SEND_PERSONAL_DETAILS = R.layout.item_personal_details_send;
    private static final int RECEIVE_PERSONAL_DETAILS = R.layout.item_personal_details_receive;
    private static final int SEND_GOAL_DETAILS = R.layout.item_goal_details_send;
    private static final int RECEIVE_GOAL_DETAILS = R.layout.item_goal_details_receive;
    private static final int SEND_DIARY_DETAILS = R.layout.item_diary_details_send;
    private static final int RECEIVE_DIARY_DETAILS = R.layout.item_diary_details_receive;

    private static final int UNDEFINE_MSG = R.layout.item_no_support_msg_type;

    /**
     * Passed unchanged as the second argument of every queryUserResList call made by getUserInfo.
     */
    private int ifCover = 2;
    /**
     * Handler() with no arguments binds to the Looper of the constructing thread, so the adapter
     * must be built on a thread that has one; the same instance goes to every
     * GifTextView.setSpanText call.
     */
    private Handler mHandler;

    public SessionAdapter(Context context, List<MessageInfo> datas, SessionPresenter presenter) {
        super(context, datas);
        this.mContext = context;
        this.mData = datas;
        this.mPresenter = presenter;
        mHandler = new Handler();
    }

    @Override
    public void convert(GoalViewHolder holder, MessageInfo item, int position) {

        // Rows of type UNDEFINE_MSG come from a null message, a null or unsupported body, or an
        // out-of-range position; they are only logged and left as inflated.
        if (getItemViewType(position) == UNDEFINE_MSG) {
            ThaLog.i(TAG, "convert(Unknow Msg Type): position:" + position + ", msg:"
                    + (item != null ? item.toString() : "item is null!"));
            return;
        }

        if (item == null) {
            return;
        }
        //设置时间戳
        setTime(holder, item, position);
        //设置头像
        setAvatar(holder, item, position);
        //设置用户名称
        setName(holder, item, position);
        //设置发送状态
        setStatus(holder, item, position);
        //设置事件
        setOnClick(holder, item, position);
        //设置自定义View
        setView(holder, item, position);
    }

    /**
     * Fills the message-specific part of the row. Text bodies style the bubble itself and return
     * early. The three card types fill their own views and then fall through to the shared
     * background step at the end. Any other body returns without touching the view.
     */
    private void setView(GoalViewHolder holder, MessageInfo item, int position) {
        if (item == null) {
            return;
        }

        MsgContent content = item.getBody();

        if (content == null) {
            return;
        }

        LinearLayout llRoot = holder.getView(R.id.itemRoot);
        // Only the last row gets 20dp of bottom padding, and every other row is reset to 0,
        // because a recycled view may still carry the 20dp from when it held the last position.
        if (position == mData.size() - 1) {
            llRoot.setPadding(llRoot.getPaddingLeft(),
                    llRoot.getPaddingTop(),
                    llRoot.getPaddingRight(),
                    UIUitls.dp2px(mContext, 20));
        } else {
            llRoot.setPadding(llRoot.getPaddingLeft(),
                    llRoot.getPaddingTop(),
                    llRoot.getPaddingRight(),
                    0);
        }

        if (content instanceof TextMsg) {
            GifTextView content_gifTextView = holder.getView(R.id.msgContent);
            content_gifTextView.setSpanText(mHandler, ((TextMsg) content).getContent(), false);
            // White text goes on the blue sent bubble and dark text on the white received bubble.
            content_gifTextView.setTextColor(mContext.getResources().getColor(isSend(item) ? R.color
                    .color_FFFFFF : R.color.color_333333));
            // Padding is saved before and restored after setBackgroundResource, because setting a
            // background drawable can replace the view's padding with the drawable's own.
            int left = content_gifTextView.getPaddingLeft();
            int top = content_gifTextView.getPaddingTop();
            int right = content_gifTextView.getPaddingRight();
            int bottom = content_gifTextView.getPaddingBottom();
            content_gifTextView.setBackgroundResource(isSend(item) ? R.drawable.ic_send_bg_blue : R
                    .drawable.ic_receive_bg_white);
            content_gifTextView.setPadding(left, top, right, bottom);
            return;
        } else if (content instanceof PersonalDetailsMsg) {
            PersonalDetailsMsg msg = (PersonalDetailsMsg) content;
            RoundedImageView mAvatar = holder.getView(R.id.ivMsgAvatar);
            showAvatar(msg.getAvatar(), mAvatar);
            holder.setText(R.id.tvMsgName, msg.getName());
        } else if (content instanceof GoalDetailsMsg) {
            // The label shows ic_personal when the target type equals the value of
            // GoalType.SINGLES, and ic_group for any other value.
            GoalDetailsMsg msg = (GoalDetailsMsg) content;

            ((ImageView) holder.getView(R.id.ivMsgLabel)).setImageResource(
                    msg.getTargetType() == GoalType.SINGLES.getValue() ? R.mipmap.ic_personal : R.mipmap.ic_group);
            holder.setText(R.id.tvMsgTitle, msg.getTitle());
            holder.setText(R.id.tvMsgDesc, msg.getDescription());

            RoundedImageView img = holder.getView(R.id.ivMsgPic);
            // The picture URL is wrapped with a 546 by 307 size before loading, with
            // ic_default_rectangle as both placeholder and error image.
            String url = UrlUtils.ossUrlWraper(mContext, msg.getPicture(), 546, 307);
            new GlideUtil().showRoundedImage(mContext, url, R.mipmap.ic_default_rectangle, R.mipmap
                    .ic_default_rectangle, img);
        } else if (content instanceof DiaryDetailsMsg) {
            DiaryDetailsMsg msg = (DiaryDetailsMsg) content;
            holder.setText(R.id.tvDesc, msg.getDescription());
            // The description view is hidden when the text is null or empty.
            holder.setViewVisibility(R.id.tvDesc, TextUtils.isEmpty(msg.getDescription()) ? View.GONE : View.VISIBLE);
            NineGridView ivNineGrid = holder.getView(R.id.nineGrid);

            new GlideUtil().showNineGridImage(R.mipmap.cover_default_img,
                    R.mipmap.cover_default_img, 88, 88);
            List<DiaryInfo.Image> list = msg.getPictureList();
            if (list != null && list.size() > 0) {
                // At most the first three pictures are shown: five pictures give len 3, and two
                // give len 2.
                int len = list.size() < 3 ? list.size() : 3;
                List<ImageInfo> imageInfoList = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    DiaryInfo.Image img = list.get(i);
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setBigImageUrl(img.getImgUrl());
                    imageInfo.setThumbnailUrl(img.getImgUrl());
                    // Width and height are applied only when the string is non-empty and all
                    // digits, so a value such as "12.5" leaves that ImageInfo dimension unset.
                    if (!TextUtils.isEmpty(img.getImgWidth()) && TextUtils.isDigitsOnly(img
                            .getImgWidth())) {
                        imageInfo.setImageViewWidth(Integer.valueOf(img.getImgWidth()));
                    }
                    if (!TextUtils.isEmpty(img.getImgHeight()) && TextUtils.isDigitsOnly(img
                            .getImgHeight())) {
                        imageInfo.setImageViewHeight(Integer.valueOf(img.getImgHeight()));
                    }
                    imageInfoList.add(imageInfo);
                }
                // A new grid adapter is set on each bind, so a recycled grid does not keep the
                // previous message's images; with no pictures the grid is hidden instead.
                ivNineGrid.setAdapter(new NineGridViewClickAdapter(mContext, imageInfoList));
                ivNineGrid.setVisibility(View.VISIBLE);
            } else {
                ivNineGrid.setVisibility(View.GONE);
            }
        } else {
            return;
        }

        // This step is shared by the card layouts. Here msgContent is a LinearLayout rather than
        // the text GifTextView, and sent cards use the white send background rather than the blue
        // text bubble.
        LinearLayout content_linearLayout = holder.getView(R.id.msgContent);
        int left = content_linearLayout.getPaddingLeft();
        int top = content_linearLayout.getPaddingTop();
        int right = content_linearLayout.getPaddingRight();
        int bottom = content_linearLayout.getPaddingBottom();
        content_linearLayout.setBackgroundResource(isSend(item) ? R.drawable
                .ic_send_bg_white : R.drawable.ic_receive_bg_white);
        content_linearLayout.setPadding(left, top, right, bottom);
    }

    /**
     * Attaches click handlers to the state icon and the avatar when the row's layout contains
     * them. Both handlers cast mContext to an activity type, so the adapter must be built with
     * such an activity as its context.
     */
    private void setOnClick(GoalViewHolder holder, MessageInfo item, int position) {
        ImageView ivState = holder.getView(R.id.ivState);
        if (ivState != null) {
            ivState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the positive button resends; cancel just dismisses. The item and
                    // position used are the ones captured when the row was bound.
                    CustomDialog dialog = new CustomDialog.Builder((FragmentActivity) mContext)
                            .setCanceled(1)
                            .setBackground(Color.parseColor("#FCFCFC"), UIUitls.dp2px(mContext, 12))
                            .setMessage(R.string.resend_title)  //设置内容
                            .setMessageColor(mContext.getResources().getColor(R.color.color_676767)) // 设置内容的颜色值
                            .setMessageSizeSp(15) // 设置内容的字体大小
                            .setMessageHeight(UIUitls.dp2px(mContext, 114)) // 内容部分的高度
                            .setPositiveButton(R.string.ok, (dialog1, which) -> { // 设置确定回调的同时，也可以设置自己是否想要销毁 dialog
                                dialog1.dismiss();
                                reSendMsg(item, position);
                            })
                            .setPositiveButtonTextColor(mContext.getResources().getColor(R.color
                                    .color_3D80FF)) // 设置 PositiveButton 的字体颜色
                            .setPositiveButtonTextSizeSp(17) // 设置 PositiveButton 的字体大小
                            .setPositiveButtonHeight(UIUitls.dp2px(mContext, 44)) // 设置 PositiveButton 的高度
                            .setNegativeButton(R.string.cancel, (dialog12, which) -> dialog12.dismiss())
                            .setNegativeButtonTextColor(mContext.getResources().getColor(R.color
                                    .color_3D80FF)) // 设置 NegativeButton 的字体颜色
                            .setNegativeButtonTextSizeSp(17) // 设置 NegativeButton 的字体大小
                            .setNegativeButtonHeight(UIUitls.dp2px(mContext, 44)) // 设置 NegativeButton 的高度
                            .build();
                    dialog.show();

                }
            });
        }

        ImageView ivAvatar = holder.getView(R.id.ivAvatar);
        if (ivAvatar != null) {
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sender id is read at click time and reused for the navigation below,
                    // which starts at once without waiting for the profile query.
                    final long uid = item.getSenderId();
                    List<Long> uids = new ArrayList<>(1);
                    uids.add(uid);
                    getUserInfo(uids, new IGetUserInfoCallback() {
                        @Override
                        public void onSuccess(List<UserRes> list) {
                            // A null or empty response leaves the stored profile and the contact
                            // untouched.
                            if (list != null && list.size() > 0) {
                                UserRes userRes = list.get(0);
                                // When the current user sent the message, the fetched nick and
                                // head image also refresh the locally stored profile values.
                                if (isSend(item)) {
                                    updateSender(mContext, userRes);
                                }
                                long uid = userRes.getUserId();
                                // The contact is looked up by the id in the response, and
                                // updateContact writes only when a field actually changed.
                                ChatManger.getInstance().getContact(uid, new IResultCallback() {
                                    @Override
                                    public void onCallback(Bundle bundle) {
                                        if (bundle != null) {
                                            Contact contact = bundle.getParcelable("get_contact");
                                            if (contact != null) {
                                                updateContact(item, userRes, contact);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                    // Navigation puts the sender id under the "id" extra and does not depend on
                    // the query result.
                    Intent intent = new Intent(mContext, PersonalCenterActivity.class);
                    intent.putExtra("id", uid);
                    ((BasePresenterActivity) mContext).jumpToActivity(intent);

                }
            });
        }
    }

    /**
     * Deletes the message from the chat store first. In the callback it then removes the message
     * from the list and sends its body again with the original uuid. The bundle is not read, so
     * the removal runs whenever the delete callback fires. The bound check skips both the removal
     * and the resend if the list has shrunk to position or below since binding.
     */
    final void reSendMsg(MessageInfo item, final int position) {
        ChatManger.getInstance().delMessage(item.getMsgId(), new IResultCallback() {
            @Override
            public void onCallback(Bundle bundle) {

                // With a null mPresenter the row is still removed, but scrolling and resending are
                // both skipped.
                if (mData != null && position < mData.size()) {
                    mData.remove(position);
                    notifyDataSetChangedWrapper();
                    if (mPresenter != null) {
                        // The list scrolls to the bottom before the body is resent. Only the four
                        // body classes that getItemViewType can display are resent.
                        mPresenter.rvMoveToBottom(true);
                        MsgContent build = item.getBody();
                        if (build != null && (build instanceof TextMsg ||
                                build instanceof PersonalDetailsMsg ||
                                build instanceof GoalDetailsMsg ||
                                build instanceof DiaryDetailsMsg)) {
                            mPresenter.sendMsg(build, item.getUuid());
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a sending or error icon on the current user's own messages; received messages return
     * without touching ivState. For sent rows, a supported body with SENDING or FAIL status shows
     * the matching icon, and every other case hides the icon.
     */
    private void setStatus(GoalViewHolder holder, MessageInfo item, int position) {

        if (!isSend(item)) {
            return;
        }
        ImageView ivState = holder.getView(R.id.ivState);
        if (ivState != null) {
            MsgContent content = item.getBody();
            if (content != null && (content instanceof TextMsg ||
                    content instanceof PersonalDetailsMsg ||
                    content instanceof GoalDetailsMsg ||
                    content instanceof DiaryDetailsMsg)) {
                // A null status or any other status value falls through to the GONE line below.
                MessageInfo.MsgStatus status = item.getStatus();
                if (status != null) {
                    ivState.setVisibility(View.VISIBLE);
                    if (status == MessageInfo.MsgStatus.SENDING) {
                        ivState.setImageResource(R.mipmap.im_ic_sending);
                        return;
                    } else if (status == MessageInfo.MsgStatus.FAIL) {
                        ivState.setImageResource(R.mipmap.im_ic_error);
                        return;
                    }
                }
            }
            ivState.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves the avatar in this order: the message's own avatar, then the stored head of the
     * current user for sent messages, then the local contact, then a network query.
     */
    private void setAvatar(final GoalViewHolder holder, MessageInfo item, int position) {
        final RoundedImageView ivAvatar = holder.getView(R.id.ivAvatar);
        // A lookup below paints the row only while it still shows this message.
        ivAvatar.setTag(R.id.ivAvatar, item);
        if (!TextUtils.isEmpty(item.getAvatar())) {
            showAvatar(item.getAvatar(), ivAvatar);
            return;
        }
        // The stored head is tried only for the user's own messages; an empty value falls through
        // to the contact lookup.
        if (isSend(item)) {
            String avatar = StartUpUtils.getUserHead(mContext);
            if (!TextUtils.isEmpty(avatar)) {
                showAvatar(avatar, ivAvatar);
                return;
            }
        }

        // Looks up the sender in the local contact store; the callback may arrive after the holder
        // has been rebound.
        ChatManger.getInstance().getContact(item.getSenderId(), new IResultCallback() {
            @Override
            public void onCallback(Bundle bundle) {
                // The tag is compared by reference, so if the holder now shows another message
                // this result is dropped.
                if (ivAvatar.getTag(R.id.ivAvatar) != item) {
                    return;
                }
                String avatar = "";
                if (bundle != null) {
                    Contact contact = bundle.getParcelable("get_contact");
                    if (contact != null) {
                        avatar = contact.getAvatar();
                    }
                }
                // A missing or empty contact avatar falls through to the network query.
                if (!TextUtils.isEmpty(avatar)) {
                    showAvatar(avatar, ivAvatar);
                    return;
                }
                List<Long> uids = new ArrayList<>(1);
                uids.add(item.getSenderId());
                getUserInfo(uids, new IGetUserInfoCallback() {
                    @Override
                    public void onSuccess(List<UserRes> list) {
                        // The tag is checked again because the network call is a further async hop
                        // after the contact lookup.
                        if (ivAvatar.getTag(R.id.ivAvatar) == item && list != null && list.size() > 0) {
                            UserRes userRes = list.get(0);
                            String avatar = userRes.getHeadImg();
                            showAvatar(avatar, ivAvatar);
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests the image at 64 by 64 through the URL wrapper, with the default avatar as both
     * placeholder and error image.
     */
    private void showAvatar(String headImg, RoundedImageView ivAvatar) {
        String url = UrlUtils.ossUrlWraper(mContext, headImg, 64, 64);
        new GlideUtil().showRoundedImage(mContext, url, R.mipmap.ic_avatar_default, R.mipmap
                .ic_avatar_default, ivAvatar);
    }

    private void setName(GoalViewHolder holder, MessageInfo item, int position) {
        // Names are hidden in private sessions and shown for every other session type. The text is
        // the sender nick for the user's own messages and the receiver nick otherwise.
        holder.setViewVisibility(R.id.tvName, item.getSessionType() == SessionType.PRIVATE ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tvName, isSend(item) ? item.getSenderNick() : item.getReceiverNick());
    }

    /**
     * Shows a timestamp only when this message comes at least five minutes after the previous one.
     * The threshold is 5 * 60 * 1000 = 300000 ms, so a gap of 299999 ms hides the time and a gap
     * of 300000 ms shows it. The first row, a null previous entry, or a previous index past the
     * list end also hide it.
     */
    private void setTime(GoalViewHolder holder, MessageInfo item, int position) {
        long time = item.getTimestamp();
        if (position > 0 &&
                mData != null &&
                position - 1 < mData.size()) {
            MessageInfo msg = mData.get(position - 1);
            if (msg != null) {
                long lastTime = msg.getTimestamp();
                if (time - lastTime >= 5 * 60 * 1000) {
                    holder.setViewVisibility(R.id.tvTime, View.VISIBLE)
                            .setText(R.id.tvTime, TimeUtils.getMsgFormatTime(time));
                } else {
                    holder.setViewVisibility(R.id.tvTime, View.GONE);
                }
            } else {
                holder.setViewVisibility(R.id.tvTime, View.GONE);
            }
        } else {
            holder.setViewVisibility(R.id.tvTime, View.GONE);
        }
    }

    /**
     * Returns a layout resource ID as the view type, chosen by body class and by isSend. Null
     * data, an out-of-range position, a null message or body, or any other body class all give
     * UNDEFINE_MSG.
     */
    @Override
    public int getItemViewType(int position) {
        if (mData != null && position < mData.size()) {
            MessageInfo msg = mData.get(position);
            if (msg != null) {
                boolean isSend = isSend(msg);
                MsgContent content = msg.getBody();
                if (content != null) {
                    if (content instanceof TextMsg) {
                        return isSend ? SEND_TEXT : RECEIVE_TEXT;
                    } else if (content instanceof PersonalDetailsMsg) {
                        return isSend ? SEND_PERSONAL_DETAILS : RECEIVE_PERSONAL_DETAILS;
                    } else if (content instanceof GoalDetailsMsg) {
                        return isSend ? SEND_GOAL_DETAILS : RECEIVE_GOAL_DETAILS;
                    } else if (content instanceof DiaryDetailsMsg) {
                        return isSend ? SEND_DIARY_DETAILS : RECEIVE_DIARY_DETAILS;
                    }
                }
            }
        }
        return UNDEFINE_MSG;
    }

    /**
     * A message counts as sent when its uid equals the logged-in user's id parsed as a long. A
     * user id string that is not all digits becomes -1. When no one is logged in or the user info
     * is null, the result is false.
     */
    private boolean isSend(MessageInfo msg) {
        if (msg != null && ThaLogin.isLogin() && ThaLogin.getUserInfo() != null) {
            long myId = TextUtils.isDigitsOnly(ThaLogin.getUserInfo().getUserId()) ? Long.valueOf
                    (ThaLogin.getUserInfo().getUserId()) : -1;
            return msg.getUid() == myId;
        }
        return false;
    }


    /**
     * Wraps queryUserResList so callers get only the success list. Failure and NetError are only
     * logged and the callback is not invoked, so callers receive nothing on those paths.
     */
    private void getUserInfo(List<Long> uids, final IGetUserInfoCallback callback) {

        ChatManger.getInstance().queryUserResList(uids, ifCover, new MoFunHttpCallback<List<UserRes>>() {
            @Override
            public void onSuccess(List<UserRes> responseModel) {
                if (callback != null) {
                    callback.onSuccess(responseModel);
                }
            }

            @Override
            public void Failure(ApiResponse r) {
                ThaLog.e(TAG, "queryUserResList Failure errCode:" + r.errCode + ", errInfo:" + r.errInfo);
            }

            @Override
            public void NetError() {
                ThaLog.e(TAG, "queryUserResList NetError");
            }
        });
    }

    /**
     * Success-only callback used by getUserInfo. The list may be null or empty, and each caller
     * checks for that.
     */
    public interface IGetUserInfoCallback {
        void onSuccess(List<UserRes> list);
    }

    /**
     * Copies a non-empty nick or head image from the server response into the contact when it
     * differs, and saves the contact only if at least one field changed. For example, a new nick
     * with an unchanged avatar updates just the nick and still triggers one save.
     */
    private void updateContact(final MessageInfo messageInfo, UserRes userRes, Contact contact) {
        if (userRes == null || contact == null) {
            return;
        }
        boolean needUpdate = false;

        String nick = userRes.getNick();
        // TextUtils.equals treats two nulls as equal, so a null stored nick is replaced by any
        // non-empty fetched one.
        if (!TextUtils.isEmpty(nick) && !TextUtils.equals(nick, contact.getNick())) {
            contact.setNick(nick);
            needUpdate = true;
        }
        String avatar = userRes.getHeadImg();
        if (!TextUtils.isEmpty(avatar) && !TextUtils.equals(avatar, contact.getAvatar())) {
            contact.setAvatar(avatar);
            needUpdate = true;
        }
        if (!needUpdate) {
            return;
        }

        ChatManger.getInstance().createContact(contact, new IResultCallback() {
            @Override
            public void onCallback(Bundle bundle) {
                // After a save that returns a non-null bundle, a received message gets the new
                // nick and avatar, and a local broadcast carries it under "message_info"; the
                // user's own messages broadcast nothing.
                if (bundle != null && messageInfo != null && !isSend(messageInfo)) {
                    messageInfo.setReceiverNick(userRes.getNick());
                    messageInfo.setAvatar(userRes.getHeadImg());
                    Intent intent = new Intent("com.melsania.mofun.action.UPDATE_CONVERSATION");
                    intent.putExtra("message_info", messageInfo);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Updates the stored nick and head image of the current user, each only when the fetched value
     * is non-empty and differs from the stored one.
     */
    private void updateSender(Context context, UserRes userRes) {
        if (userRes == null) {
            return;
        }
        String nick = userRes.getNick();
        if (!TextUtils.isEmpty(nick) && !TextUtils.equals(nick, StartUpUtils.getUserNick(context))) {
            StartUpUtils.setUserNick(context, nick);
        }
        String avatar = userRes.getHeadImg();
        if (!TextUtils.isEmpty(avatar) && !TextUtils.equals(avatar, StartUpUtils.getUserHead(context))) {
            StartUpUtils.setUserHead(context, avatar);
        }
    }
}
