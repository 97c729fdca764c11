/*
 * Turns a list of message records, each holding a type code and a JSON payload, into RecyclerView
 * rows. getItemViewType maps the type code to a layout id. It uses the empty-state layout when the
 * list is null or empty and a fallback layout for unknown codes. convert then parses the payload
 * into the matching entity and fills that row's views and click handlers. Follow rows can call the
 * network to toggle follow state, write the new state back into the record's JSON and refresh the
 * row. The context is cast to Activity, FragmentActivity and BasePresenterActivity, so it has to
 * be an activity of those kinds.
 */
package com.melsania.mofun.adapter.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.CommentDetailActivity;
import com.melsania.mofun.activity.DiaryDetailActivity;
import com.melsania.mofun.activity.PersonalCenterActivity;
import com.melsania.mofun.activity.im.MsgCommonActivity;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.base.BaseRecyclerViewAdapter;
import com.melsania.mofun.base.GoalViewHolder;
import com.melsania.mofun.entity.goal.DiaryImgInfo;
import com.melsania.mofun.entity.im.ActivityInfo;
import com.melsania.mofun.entity.im.AssistantInfo;
import com.melsania.mofun.entity.im.CommentInfo;
import com.melsania.mofun.entity.im.CommonMsgInfo;
import com.melsania.mofun.entity.im.FansInfo;
import com.melsania.mofun.entity.im.LikeInfo;
import com.melsania.mofun.entity.im.MsgPageType;
import com.melsania.mofun.mvp.presenter.im.MsgCommonPresenter;
import com.melsania.mofun.net.MoFunHttpCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.utils.GlideUtil;
import com.melsania.mofun.view.emptyview.EmptyView;
import com.melsania.sdk.im.util.GsonUtil;
import com.melsania.sdk.im.util.TimeUtils;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.utils.ToastUtil;
import com.melsania.thanos.utils.UIUitls;
import com.melsania.thanos.utils.UrlUtils;
import com.melsania.thanos.widget.dialog.CustomDialog;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row binding for the message list: comment, like, follow, activity and assistant rows, plus a
 * single placeholder row that shows the presenter's error or no-data state when the list is empty.
 */
public class MsgCommonAdapter extends BaseRecyclerViewAdapter<CommonMsgInfo> {

    private static final String TAG = "MsgCommonAdapter";
    /**
     * These layout resource ids are returned directly by getItemViewType as view-type values, so
     * each row type is identified by the layout it uses.
     */
    private static final int EMPTY_DATA = R.layout.item_empty_data;
    private static final int COMMENT = R.layout.item_comment;
    private static final int PRAISE = R.layout.item_praise;
    private static final int FOLLOW = R.layout.item_follow;
    private static final int OFFICIAL_ACTIVITY = R.layout.item_official_activity;
    private static final int OFFICIAL_ASSISTANT = R.layout.item_official_assistant;
    private static final int UNDEFINE_MSG = R.layout.item_no_support_msg_type;

    /**
     * Item count reported while the list is null or empty, so that exactly one row exists to host
     * the empty view.
     */
    private static final int EMPTY_ITEM_COUNT = 1;
    private MsgCommonPresenter mPresenter;
    Context mContext;

    /**
     * The list given to the constructor, also passed to the base class; size checks for first and
     * last row margins and for the empty state all read it.
     */
    private List<CommonMsgInfo> mData;


    /**
     * The presenter argument is kept so the empty view can ask it for the empty state and trigger
     * a reload.
     */
    public MsgCommonAdapter(Context context, List<CommonMsgInfo> datas, MsgCommonPresenter messageCommonFragment) {
        super(context, datas);
        this.mContext = context;
        this.mData = datas;
        mPresenter = messageCommonFragment;
    }


    @Override
    public void convert(final GoalViewHolder holder, CommonMsgInfo item, final int position) {
        if (item == null) {
            return;
        }
        int type = item.getMsgType();
        if (type == MsgPageType.COMMENT.getValue()) {
            setCommentInfo(holder, item, position);
        } else if (type == MsgPageType.LIKE.getValue()) {
            setPraiseInfo(holder, item, position);
        } else if (type == MsgPageType.FOLLOW.getValue()) {
            setFollowInfo(holder, item, position);
        } else if (type == MsgPageType.ACTIVITY.getValue()) {
            setActivityInfo(holder, item, position);
        } else if (type == MsgPageType.ASSISTANT.getValue()) {
            setAssistantInfo(holder, item, position);
        }
    }

    /**
     * Assistant rows: the bottom margin is 15dp on the last row and 0 on every other row, and the
     * picture is requested at 168 by 94.
     */
    private void setAssistantInfo(GoalViewHolder holder, CommonMsgInfo item, int position) {
        if (item == null) {
            return;
        }
        String msg = item.getMsgData();
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        AssistantInfo assistantInfo = GsonUtil.fromJsonString(msg, AssistantInfo.class);
        if (assistantInfo != null) {
            // Last-row test: with 5 records only position 4 gets the extra bottom margin.
            boolean isLast = (mData != null && position == mData.size() - 1);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) ((LinearLayout) holder.getView(R.id.llRoot)).getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, isLast ? UIUitls.dp2px(mContext, 15) : 0);
            holder.setText(R.id.tvTitle, assistantInfo.getTitle());
            ImageView ivPic = holder.getView(R.id.ivPic);
            String imgUrl = UrlUtils.ossUrlWraper(mContext, assistantInfo.getPicture(), 168, 94);
            new GlideUtil().showImage(mContext, imgUrl, R.mipmap.ic_default_rectangle, R.mipmap.ic_default_rectangle, ivPic);
            holder.setText(R.id.tvDesc, assistantInfo.getName());
        }
        // The time is set even when the payload parsed to null, because this line sits outside the
        // null check.
        holder.setText(R.id.tvTime, TimeUtils.getMsgFormatTime(item.getBizTime()));
    }

    /**
     * Activity rows: unlike assistant rows, nothing is set when the payload does not parse, and
     * the picture is requested at 630 by 354 with rounded corners.
     */
    private void setActivityInfo(GoalViewHolder holder, CommonMsgInfo item, int position) {
        if (item == null) {
            return;
        }
        String msg = item.getMsgData();
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        ActivityInfo activityInfo = GsonUtil.fromJsonString(msg, ActivityInfo.class);
        if (activityInfo == null) {
            return;
        }
        boolean isLast = mData != null && position == mData.size() - 1;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) ((LinearLayout) holder.getView(R.id.llRoot)).getLayoutParams();
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, isLast ? UIUitls.dp2px(mContext, 15) : 0);

        long sentTime = activityInfo.getSendTime();
        holder.setText(R.id.tvTime, TimeUtils.getMsgFormatTime(sentTime));
        // A send time of 0 hides the time view; the formatted text is still set first.
        holder.setViewVisibility(R.id.tvTime, sentTime == 0 ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tvTitle, activityInfo.getTitle());
        RoundedImageView ivPic = holder.getView(R.id.ivPic);
        String imgUrl = UrlUtils.ossUrlWraper(mContext, activityInfo.getPicUrl(), 630, 354);
        new GlideUtil().showRoundedImage(mContext, imgUrl, R.mipmap.ic_default_rectangle, R.mipmap.ic_default_rectangle, ivPic);
        holder.setText(R.id.tvDesc, activityInfo.getContent());
    }

    /**
     * Comment rows: fills the commenter's avatar, name and time and the comment text, plus a
     * quoted earlier comment when this is a reply, then the diary preview and click targets.
     */
    private void setCommentInfo(GoalViewHolder holder, CommonMsgInfo item, int position) {
        if (item == null) {
            return;
        }
        String msg = item.getMsgData();
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        final CommentInfo commentInfo = GsonUtil.fromJsonString(msg, CommentInfo.class);
        if (commentInfo == null) {
            return;
        }
        // The top margin is 15dp on the first row and 10dp elsewhere; the bottom margin is 15dp on
        // the last row and 0 elsewhere.
        boolean isFirst = (position == 0);
        boolean isLast = (mData != null && position == mData.size() - 1);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) ((LinearLayout) holder.getView(R.id.llRoot)).getLayoutParams();
        // Row margins: a list of one record gets 15dp above and 15dp below.
        lp.setMargins(lp.leftMargin, isFirst ? UIUitls.dp2px(mContext, 15) : UIUitls.dp2px(mContext, 10), lp.rightMargin, isLast ? UIUitls.dp2px(mContext, 15) : 0);
        RoundedImageView ivHeader = (RoundedImageView) holder.getView(R.id.ivHeader);
        if (commentInfo.getSpeakInfo() != null) {
            String imgUrl = UrlUtils.ossUrlWraper(mContext, commentInfo.getSpeakInfo().getSpeakUserImg(), 64, 64);
            new GlideUtil().showRoundedImage(mContext, imgUrl, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default, ivHeader);
            holder.setText(R.id.tvDisplayName, commentInfo.getSpeakInfo().getSpeakUserName());
            holder.setText(R.id.tvTime, TimeUtils.getMsgFormatTime(commentInfo.getSpeakInfo().getSpeakTime()));
            // A plain comment shows only its own text and hides the quoted line; any other speak
            // type is treated as a reply.
            if (commentInfo.getSpeakInfo().getSpeakType() == CommentInfo.SpeakType.COMMENT.getValue()) {
                holder.setText(R.id.tvCurComment, commentInfo.getSpeakInfo().getContent());
                holder.setViewVisibility(R.id.tvPreComment, View.GONE);
            } else {
                if (commentInfo.getMySpeakInfo() != null) {
                    String shortNick = commentInfo.getMySpeakInfo().getSpeakUserName();
                    // The reply line is the formatted nickname followed by the reply text. The
                    // highlight spans start at index 2, so they cover the name only when the
                    // format string puts two characters before it; for the name "Ann" the span is
                    // [2, 5).
                    String curNick = String.format(mContext.getString(R.string.str_indirect_reply_nick), shortNick);
                    StringBuffer shortSb = new StringBuffer(curNick);
                    shortSb.append(commentInfo.getSpeakInfo().getContent());

                    SpannableString sp1 = new SpannableString(shortSb.toString());
                    // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE; the colour span below uses 34,
                    // SPAN_EXCLUSIVE_INCLUSIVE. The size span is 13dp because its second argument
                    // is true.
                    sp1.setSpan(new StyleSpan(Typeface.NORMAL), 2, shortNick.length() + 2, 33);
                    sp1.setSpan(new AbsoluteSizeSpan(13, true), 2, shortNick.length() + 2, 33);
                    sp1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_3D80FF)), 2, shortNick.length() + 2, 34);

                    ((TextView) holder.getView(R.id.tvCurComment)).setText(sp1);

                    // The quoted line puts the name at the start, and its spans cover the name
                    // plus one following character, so "Ann" gives [0, 4) at 12dp.
                    String nick = String.format(mContext.getString(R.string.str_direct_reply_nick), shortNick);
                    StringBuffer sb = new StringBuffer(nick);
                    sb.append(commentInfo.getMySpeakInfo().getContent());

                    SpannableString sp = new SpannableString(sb.toString());
                    sp.setSpan(new StyleSpan(Typeface.NORMAL), 0, shortNick.length() + 1, 33);
                    sp.setSpan(new AbsoluteSizeSpan(12, true), 0, shortNick.length() + 1, 33);
                    sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_3D80FF)), 0, shortNick.length() + 1, 34);
                    TextView tvCommentSrc = (TextView) holder.getView(R.id.tvPreComment);
                    tvCommentSrc.setText(sp);
                    tvCommentSrc.setVisibility(View.VISIBLE);
                } else {
                    // A reply with no record of the user's own comment falls back to showing just
                    // the reply text.
                    holder.setText(R.id.tvCurComment, commentInfo.getSpeakInfo().getContent());
                    holder.setViewVisibility(R.id.tvPreComment, View.GONE);
                }
            }
        }

        // The diary preview shows the first image at 94 by 94, or hides the image when the list is
        // null or empty. The text falls back to the objective name when the diary content is
        // empty.
        if (commentInfo.getDiaryInfo() != null) {
            ImageView ivImage = holder.getView(R.id.ivDiaryImg);
            List<DiaryImgInfo> imgList = commentInfo.getDiaryInfo().getImgList();
            if (imgList != null && imgList.size() > 0) {
                String imgUrl = UrlUtils.ossUrlWraper(mContext, commentInfo.getDiaryInfo().getImgList().get(0).getImgUrl(), 94, 94);
                new GlideUtil().showImage(mContext, imgUrl, R.mipmap.cover_default_img, R.mipmap.cover_default_img, ivImage);
                ivImage.setVisibility(View.VISIBLE);
            } else {
                ivImage.setVisibility(View.GONE);
            }
            holder.setText(R.id.tvDiaryInfo, TextUtils.isEmpty(commentInfo.getDiaryInfo().getContent()) ? commentInfo.getObjectiveName() : commentInfo.getDiaryInfo().getContent());
        }

        // Listeners are set again on every bind and capture this row's parsed commentInfo, so a
        // recycled view acts on the record it currently shows.
        ivHeader.setOnClickListener(v -> {
            if (commentInfo.getSpeakInfo() != null) {
                String uid = String.valueOf(commentInfo.getSpeakInfo().getSpeakUserId());
                goToPersonalCenter(mContext, uid);
            }
        });
        // Both comment text views open the comment detail for the user's own speak id and do
        // nothing when that record is absent.
        holder.getView(R.id.tvCurComment).setOnClickListener(v -> {
            if (commentInfo.getMySpeakInfo() != null) {
                Intent intent = new Intent(mContext, CommentDetailActivity.class);
                intent.putExtra("speak_id", commentInfo.getMySpeakInfo().getSpeakId());
                ((BasePresenterActivity) mContext).jumpToActivity(intent);
            }
        });
        holder.getView(R.id.tvPreComment).setOnClickListener(v -> {
            if (commentInfo.getMySpeakInfo() != null) {
                Intent intent = new Intent(mContext, CommentDetailActivity.class);
                intent.putExtra("speak_id", commentInfo.getMySpeakInfo().getSpeakId());
                ((BasePresenterActivity) mContext).jumpToActivity(intent);
            }
        });
        // The diary block opens the diary detail by diary id; without diary info the click does
        // nothing.
        holder.getView(R.id.llDiaryInfo).setOnClickListener(v -> {
            if (commentInfo.getDiaryInfo() != null) {
                Intent intent = new Intent(mContext, DiaryDetailActivity.class);
                intent.putExtra("id", commentInfo.getDiaryInfo().getDiaryId());
                ((BasePresenterActivity) mContext).jumpToActivity(intent);
            }
        });
    }

    /**
     * Like rows: the layout, margins and avatar handling match comment rows, but the main text is
     * always the fixed "like you" string.
     */
    private void setPraiseInfo(GoalViewHolder holder, CommonMsgInfo item, int position) {
        if (item == null) {
            return;
        }
        String msg = item.getMsgData();
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        final LikeInfo likeInfo = GsonUtil.fromJsonString(msg, LikeInfo.class);
        if (likeInfo == null) {
            return;
        }
        boolean isFirst = (position == 0);
        boolean isLast = (mData != null && position == mData.size() - 1);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) ((LinearLayout) holder.getView(R.id.llRoot)).getLayoutParams();
        lp.setMargins(lp.leftMargin, isFirst ? UIUitls.dp2px(mContext, 15) : UIUitls.dp2px(mContext, 10), lp.rightMargin, isLast ? UIUitls.dp2px(mContext, 15) : 0);
        RoundedImageView ivHeader = (RoundedImageView) holder.getView(R.id.ivHeader);
        String imgUrl = UrlUtils.ossUrlWraper(mContext, likeInfo.getLikeUserImg(), 64, 64);
        new GlideUtil().showRoundedImage(mContext, imgUrl, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default, ivHeader);
        holder.setText(R.id.tvDisplayName, likeInfo.getLikeUserName());
        holder.setText(R.id.tvTime, TimeUtils.getMsgFormatTime(likeInfo.getLikeTime()));
        holder.setText(R.id.tvCurComment, mContext.getString(R.string.str_like_you));

        if (likeInfo.getDiaryInfo() != null) {
            List<DiaryImgInfo> imgList = likeInfo.getDiaryInfo().getImgList();
            ImageView ivImage = holder.getView(R.id.ivDiaryImg);
            if (imgList != null && imgList.size() > 0) {
                // The avatar URL variable is reused here for the diary's first image.
                imgUrl = UrlUtils.ossUrlWraper(mContext, imgList.get(0).getImgUrl(), 94, 94);
                new GlideUtil().showImage(mContext, imgUrl, R.mipmap.cover_default_img, R.mipmap.cover_default_img, ivImage);
                ivImage.setVisibility(View.VISIBLE);
            } else {
                ivImage.setVisibility(View.GONE);
            }
            // Unlike comment rows, there is no fallback to the objective name when the diary
            // content is empty.
            holder.setText(R.id.tvDiaryInfo, likeInfo.getDiaryInfo().getContent());
        }

        // The quoted line is always hidden in like rows. Its listener opens the comment detail
        // with no extras.
        TextView tvPreComment = holder.getView(R.id.tvPreComment);
        tvPreComment.setVisibility(View.GONE);
        tvPreComment.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, CommentDetailActivity.class);
            ((BasePresenterActivity) mContext).jumpToActivity(intent);
        });

        holder.getView(R.id.llDiaryInfo).setOnClickListener(v -> {
            if (likeInfo.getDiaryInfo() != null) {
                Intent intent = new Intent(mContext, DiaryDetailActivity.class);
                intent.putExtra("id", likeInfo.getDiaryInfo().getDiaryId());
                ((BasePresenterActivity) mContext).jumpToActivity(intent);
            }
        });

        ivHeader.setOnClickListener(v -> {
            String uid = String.valueOf(likeInfo.getLikeUserId());
            goToPersonalCenter(mContext, uid);
        });
    }

    /**
     * Follow rows: fills the user's avatar, nickname and signature, then styles the follow button
     * from ifFriend and wires it to follow or to confirm-then-unfollow.
     */
    private void setFollowInfo(GoalViewHolder holder, CommonMsgInfo item, final int position) {
        if (item == null) {
            return;
        }
        String msg = item.getMsgData();
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        final FansInfo fansInfo = GsonUtil.fromJsonString(msg, FansInfo.class);
        if (fansInfo == null) {
            return;
        }
        boolean isFirst = (position == 0);
        boolean isLast = (mData != null && position == mData.size() - 1);
        // The root here is a RelativeLayout found under rlRoot, unlike the LinearLayout llRoot
        // used by the other row types; the margin rules are the same.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) ((RelativeLayout) holder.getView(R.id.rlRoot)).getLayoutParams();
        lp.setMargins(lp.leftMargin, isFirst ? UIUitls.dp2px(mContext, 15) : UIUitls.dp2px(mContext, 10), lp.rightMargin, isLast ? UIUitls.dp2px(mContext, 15) : 0);
        RoundedImageView ivHeader = (RoundedImageView) holder.getView(R.id.ivHeader);
        String imgUrl = UrlUtils.ossUrlWraper(mContext, fansInfo.getHeadImg(), 64, 64);
        new GlideUtil().showRoundedImage(mContext, imgUrl, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default, ivHeader);
        holder.setText(R.id.tvDisplayName, fansInfo.getNick());
        holder.setText(R.id.tvContent, fansInfo.getSign());

        TextView tvFollow = holder.getView(R.id.tvFollow);
        // ifFriend equal to FollowType.FOLLOW (1) picks the followed look: the follow string, an
        // icon, grey text and a white background. Any other value gets the unfollow string, white
        // text, no icon and a blue background.
        tvFollow.setText(fansInfo.getIfFriend() == FollowType.FOLLOW.getValue() ? mContext.getResources().getString(R.string.follow) : mContext.getResources().getString(R.string.unfollow));
        Drawable drawableLeft = null;
        if (fansInfo.getIfFriend() == FollowType.FOLLOW.getValue()) {
            drawableLeft = mContext.getResources().getDrawable(R.mipmap.ic_followed);
            // setCompoundDrawables draws a drawable only within its own bounds, so the bounds are
            // set to its minimum size first.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        }
        // Passing null when not followed also clears an icon left over from a recycled row.
        tvFollow.setCompoundDrawables(drawableLeft, null, null, null);
        tvFollow.setTextColor(mContext.getResources().getColor(fansInfo.getIfFriend() == FollowType.FOLLOW.getValue() ? R.color.color_676767 : R.color.color_FFFFFF));
        tvFollow.setCompoundDrawablePadding(UIUitls.dp2px(mContext, 3));

        holder.setBackgrounResource(R.id.rlFollowBg, fansInfo.getIfFriend() == FollowType.FOLLOW.getValue() ? R.drawable.shape_white_corner13 : R.drawable.shape_blue_corner13);

        // The analytics event is sent only from MsgCommonActivity. Its type is 0 when the user is
        // currently followed and 1 otherwise.
        tvFollow.setOnClickListener(v -> {

            if (mContext instanceof MsgCommonActivity) {
                Map<String, String> map = new HashMap<>();
                map.put("id", fansInfo != null ? String.valueOf(fansInfo.getUserId()) : "");
                map.put("type", String.valueOf(fansInfo != null ? (fansInfo.getIfFriend() == FollowType.FOLLOW.getValue() ? 0 : 1) : -1));
                ThaAnalytics.onControlEvent(((MsgCommonActivity) mContext).getAnalyticsPageName(), "attention", map);
            }
            // Unfollowing asks for confirmation through a dialog; following goes straight to the
            // request.
            if (fansInfo.getIfFriend() == FollowType.FOLLOW.getValue()) {
                // The dialog builder needs a FragmentActivity, so this cast relies on the context
                // being one.
                CustomDialog.Builder dialog15 = new CustomDialog.Builder((FragmentActivity) mContext)
                        .setCanceled(1)
                        .setBackground(Color.parseColor("#FCFCFC"), UIUitls.dp2px(mContext, 12))
                        .setMessage(R.string.unfollow_title)
                        .setMessageColor(mContext.getResources().getColor(R.color.color_676767))
                        .setMessageSizeSp(15)
                        .setMessageHeight(UIUitls.dp2px(mContext, 114))
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            // The dialog is dismissed before the request starts, so it is closed
                            // whatever the network outcome.
                            operateFollow(fansInfo, item, position);
                        })
                        .setPositiveButtonTextColor(mContext.getResources().getColor(R.color.color_3D80FF))
                        .setPositiveButtonTextSizeSp(17)
                        .setPositiveButtonHeight(UIUitls.dp2px(mContext, 44))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                        .setNegativeButtonTextColor(mContext.getResources().getColor(R.color.color_3D80FF))
                        .setNegativeButtonTextSizeSp(17)
                        .setNegativeButtonHeight(UIUitls.dp2px(mContext, 44));
                dialog15.build().show();
            } else {
                operateFollow(fansInfo, item, position);
            }
        });

        ivHeader.setOnClickListener(v -> {
            String uid = String.valueOf(fansInfo.getUserId());
            goToPersonalCenter(mContext, uid);
        });
    }

    /**
     * Requests the opposite of the current state: ifFriend 1 sends 2, and any other value, 0
     * included, sends 1. On success the new value is stored in fansInfo and serialized back into
     * the record's msgData. This is needed because each bind re-parses that JSON, and without it a
     * refresh would show the old state. The row at the bind-time position is then refreshed.
     */
    final void operateFollow(FansInfo fansInfo, CommonMsgInfo item, int position) {
        long userId = fansInfo.getUserId();
        int operaType = fansInfo.getIfFriend() == FollowType.FOLLOW.getValue() ? FollowType.UNFOLLOW.getValue() : FollowType.FOLLOW.getValue();
        MofunNet.getInstance().operateFollow(userId, operaType, new MoFunHttpCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // For example, ifFriend 1 becomes 2 here, so the refreshed row takes the
                // unfollowed branch with the blue background.
                fansInfo.setIfFriend(operaType);
                item.setMsgData(GsonUtil.toJsonString(fansInfo));
                notifyItemChangedWrapper(position);
            }

            @Override
            public void Failure(ApiResponse response) {
                // A server failure is logged with its code and info; the toast appears only when
                // errInfo is non-empty.
                ThaLog.e(TAG, "operateFollow Failure errCode:" + response.errCode + ", errInfo:" + response.errInfo);
                if (!TextUtils.isEmpty(response.errInfo)) {
                    ToastUtil.showToast(mContext, response.errInfo);
                }
            }

            @Override
            public void NetError() {
                ThaLog.e(TAG, "operateFollow NetError");
                // A network error always shows the generic network-error message.
                ToastUtil.showToast(mContext, mContext.getString(R.string.common_str_neterr_msg));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list so the placeholder row exists, and otherwise defers
        // to the base count.
        return (mData == null || mData.size() == 0) ? EMPTY_ITEM_COUNT : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list makes every position the empty layout. A position past the list, a null
        // record or an unknown type code falls through to the unsupported-message layout.
        if (mData == null || mData.size() == 0) {
            return EMPTY_DATA;
        } else {
            if (position < mData.size()) {
                CommonMsgInfo info = mData.get(position);
                if (info != null) {
                    int type = info.getMsgType();
                    if (type == MsgPageType.COMMENT.getValue()) {
                        return COMMENT;
                    } else if (type == MsgPageType.LIKE.getValue()) {
                        return PRAISE;
                    } else if (type == MsgPageType.FOLLOW.getValue()) {
                        return FOLLOW;
                    } else if (type == MsgPageType.ACTIVITY.getValue()) {
                        return OFFICIAL_ACTIVITY;
                    } else if (type == MsgPageType.ASSISTANT.getValue()) {
                        return OFFICIAL_ASSISTANT;
                    }
                }
            }
            return UNDEFINE_MSG;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GoalViewHolder holder, int position) {
        // When the list is empty, the placeholder is filled here and the base binding, which would
        // call convert, is skipped.
        if (isShowEmptyView(holder)) return;
        super.onBindViewHolder(holder, position);
    }

    /**
     * Returns true whenever the list is null or empty, so the caller skips normal binding. The
     * view is shown only for presenter states 4 and 3, and any other state returns true with the
     * view left as it is.
     */
    private boolean isShowEmptyView(@NonNull GoalViewHolder holder) {
        if (mData == null || mData.size() == 0) {
            EmptyView emptyView = holder.getView(R.id.empty_view);
            emptyView.builder().setEmptyText(mContext.getString(R.string.error_view_nodata_desc2));
            int statusBarHeight = ImmersionBar.getStatusBarHeight((Activity) mContext);
            int navigationBatHeight = ImmersionBar.hasNavigationBar((Activity) mContext) ? ImmersionBar.getNavigationBarHeight((Activity) mContext) : 0;
            int titleHeight = UIUitls.dp2px(mContext, 44);
            // The top margin centres the empty view in the screen height left after the status
            // bar, navigation bar, a 44dp title and the view's measured height, then lifts it by
            // 40 pixels. Example: 2000 - 60 - 120 - 132 - 300 = 1388, giving 1388 / 2 - 40 = 654.
            int remainHeight = UIUitls.getScreenHeight(mContext) - statusBarHeight - navigationBatHeight - titleHeight - emptyView.getMeasuredHeight();
            int margin = remainHeight / 2 - 40;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
            lp.setMargins(lp.leftMargin, margin, lp.rightMargin, lp.bottomMargin);
            // 4: load error, 3: no data
            switch (mPresenter.getEmptyState()) {
                case 4:
                    // In the error state a tap asks the presenter to load the data again with
                    // getData(false).
                    emptyView.error().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.getData(false);
                        }
                    }).show();
                    break;
                case 3:
                    emptyView.empty().show();
                    break;
                default:
                    return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Follow codes used both to read ifFriend and as the operation type sent to the server: 1 for
     * follow and 2 for unfollow. Enum constants are single shared instances, so a setValue call
     * would change these comparisons everywhere in the adapter.
     */
    enum FollowType {
        FOLLOW(1, "follow"),
        UNFOLLOW(2, "unfollow");

        private int value = 1;

        private String name = "";

        private FollowType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Sends a "user" analytics event when the context is MsgCommonActivity, then opens the profile
     * only for a non-empty, digits-only id. Ids come from String.valueOf(long), so a negative id
     * such as "-1" fails isDigitsOnly and no screen opens.
     */
    private void goToPersonalCenter(Context context, String uid) {

        if (context instanceof MsgCommonActivity) {
            Map<String, String> map = new HashMap<>();
            map.put("id", uid);
            ThaAnalytics.onControlEvent(((MsgCommonActivity) context).getAnalyticsPageName(), "user", map);
        }

        // Because only digit strings get this far, Long.valueOf does not meet a sign or other
        // characters here.
        if (!TextUtils.isEmpty(uid) && TextUtils.isDigitsOnly(uid)) {
            Intent intent = new Intent(context, PersonalCenterActivity.class);
            intent.putExtra("id", Long.valueOf(uid));
            ((BasePresenterActivity) context).jumpToActivity(intent);
        }
    }
}
