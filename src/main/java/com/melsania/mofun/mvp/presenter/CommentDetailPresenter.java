/*
 * Drives a screen that shows one comment in a fixed header and pages its replies into a
 * RecyclerView, and lets the user reply to the comment or to any reply, and like the comment. The
 * constructor settles which speakId to query, and init() then wires the adapter, binds the header
 * views and fills them. getData() asks MofunNet for a page of replies, and every outcome funnels
 * into handleRemarkDetailResult, which updates mData, the paging cursor, emptyState, the footer
 * and load-more. A sent reply goes through CommentDialog and addSpeak, and commentSuccess then
 * inserts a local row and broadcasts "update_comment". init() must run before getData(), because
 * the result handler uses mAdapter and noMoreDataView.
 */
package com.melsania.mofun.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.PersonalCenterActivity;
import com.melsania.mofun.adapter.goal.CommentDetailAdapter;
import com.melsania.mofun.base.BasePresenter;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.base.GoalViewHolder;
import com.melsania.mofun.base.OnItemClickListener;
import com.melsania.mofun.entity.goal.CommentResultModel;
import com.melsania.mofun.entity.goal.CommentType;
import com.melsania.mofun.entity.goal.CommonPageModel;
import com.melsania.mofun.entity.goal.LikeType;
import com.melsania.mofun.entity.goal.PostRemarkInfo;
import com.melsania.mofun.entity.goal.RemarkDetailInfo;
import com.melsania.mofun.entity.im.CommentInfo;
import com.melsania.mofun.mvp.business.CommentDialog;
import com.melsania.mofun.mvp.view.ICommentDetailView;
import com.melsania.mofun.net.MoFunHttpCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.utils.FormatUtil;
import com.melsania.mofun.utils.GlideUtil;
import com.melsania.mofun.utils.StartUpUtils;
import com.melsania.sdk.im.util.TimeUtils;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.utils.ToastUtil;
import com.melsania.thanos.utils.UIUitls;
import com.melsania.thanos.utils.UrlUtils;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailPresenter extends BasePresenter<ICommentDetailView> implements View.OnClickListener {
    private static final String TAG = "CommentDetailAtPresenter";

    private String speakId = "";//此条评论ID

    /**
     * Paging cursor sent with each request. An empty value asks for the first page, and it is
     * replaced by the page's nextPos only while more pages exist.
     */
    private String startPos = "";
    /**
     * Number of reply rows requested per page.
     */
    private int pageSize = 10;
    /**
     * Sent on every request; when the response carries a remark, onSuccess replaces the header
     * data with it.
     */
    private boolean needRemark = true;

    private RoundedImageView ivAvatar;
    private TextView tvName;
    private TextView tvLike;
    private TextView tvTime;
    private TextView tvContent;

    private View noMoreDataView;
    private View allReplyView;

    /**
     * The same list instance is handed to the adapter, so changes here appear after a
     * notifyDataSetChangedWrapper call. Adapter positions are offset by the header count.
     */
    private List<RemarkDetailInfo.RowsBean> mData = new ArrayList<>();

    private CommentDetailAdapter mAdapter;

    private PostRemarkInfo postRemarkInfo;
    /**
     * Set to 1 when rows exist, 3 when a reply page came back but the list is empty, and 4 when
     * the result had no reply page and the list is empty; read through getEmptyState().
     */
    private int emptyState = 1;
    /**
     * Recomputed on every result; a failed request or a missing page sets it to false, which
     * disables load-more.
     */
    private boolean hasMoreData = false;

    /**
     * An explicit speakId wins over the model's. For example, ("", info whose speakId is "abc")
     * ends up querying "abc".
     */
    public CommentDetailPresenter(Activity activity, PostRemarkInfo postRemarkInfo, String speakId) {
        super(activity);

        this.postRemarkInfo = postRemarkInfo;

        this.speakId = speakId;
        if (TextUtils.isEmpty(speakId) && postRemarkInfo != null && !TextUtils.isEmpty(postRemarkInfo.getSpeakId())) {
            this.speakId = postRemarkInfo.getSpeakId();
        }
    }

    /**
     * Order matters: the adapter must exist because setCommentInfo adds the all-reply header to
     * it, and the header TextViews must be bound before setCommentInfo writes to them.
     */
    public void init() {
        setAdapter();
        initCommentHeader();
        setCommentInfo();
    }

    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new CommentDetailAdapter(mContext, mData, this);
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(GoalViewHolder viewHolder, ViewGroup parent, View itemView, int position) {
                    if (mData == null || mData.size() <= 0) {
                        return;
                    }

                    // Converts the adapter position to a list index. With the single all-reply
                    // header, position 1 maps to mData index 0, and a click on the header itself
                    // gives -1 and is ignored.
                    int tempPosition = position - mAdapter.getHeadersCount();
                    if (tempPosition < 0 || tempPosition >= mData.size()) {
                        return;
                    }

                    RemarkDetailInfo.RowsBean info = mData.get(tempPosition);

                    // 回复别人的评论
                    showComment(mContext, info, info.getSpeakId(), info.getSpeakUserName());
                }
            });
            // The RecyclerView gets the wrapping header/footer adapter, not mAdapter itself, so
            // headers and the footer render around the rows.
            getView().getRecyclerView().setAdapter(mAdapter.getHeaderAndFooterAdapter());

            // Reached only once, because it sits inside the mAdapter == null guard.
            addFooterView();
        }
    }

    /**
     * Inflates and attaches the footer once, with 15dp top and 45.5dp bottom margins. It starts
     * hidden, and handleRemarkDetailResult decides later whether to show it.
     */
    private void addFooterView() {
        if (noMoreDataView == null) {
            noMoreDataView = LayoutInflater.from(mContext).inflate(R.layout.include_no_more_data, getView().getRecyclerView(), false);

            // The cast holds because inflating with the RecyclerView as root and attachToRoot
            // false gives the view RecyclerView.LayoutParams.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) noMoreDataView.getLayoutParams();
            params.setMargins(params.leftMargin, UIUitls.dp2px(mContext, 15), params.rightMargin, UIUitls.dp2px(mContext, 45.5f));
            noMoreDataView.setLayoutParams(params);

            mAdapter.addFooterView(noMoreDataView);
        }

        TextView tempTVEmptyView = noMoreDataView.findViewById(R.id.tvNoData);
        tempTVEmptyView.setText(mContext.getString(R.string.str_content_no_data));

        noMoreDataView.setVisibility(View.GONE);
    }

    /**
     * Adds the header only on the first call; later calls just refresh its text and visibility.
     * For example, a replyCount of 0 hides rlAllComment and 3 shows it.
     */
    private void updateAllReplyView(int replyCount) {
        if (allReplyView == null) {
            allReplyView = LayoutInflater.from(getView().getRecyclerView().getContext()).inflate(R.layout.all_comment_header, getView().getRecyclerView(), false);
            mAdapter.addHeaderView(allReplyView);
        }

        TextView tvAllCommentCount = allReplyView.findViewById(R.id.tvAllCommentCount);
        tvAllCommentCount.setText(R.string.all_reply);

        RelativeLayout rlAllComment = allReplyView.findViewById(R.id.rlAllComment);
        rlAllComment.setVisibility(replyCount <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The five header fields are bound only when the view supplies a header layout.
     */
    private void initCommentHeader() {
        RelativeLayout rlCommentHeader = getView().getRlCommentHeader();
        if (rlCommentHeader != null) {
            ivAvatar = rlCommentHeader.findViewById(R.id.ivAvatar);
            tvName = rlCommentHeader.findViewById(R.id.tvName);
            tvLike = rlCommentHeader.findViewById(R.id.tvLike);
            tvTime = rlCommentHeader.findViewById(R.id.tvTime);
            tvContent = rlCommentHeader.findViewById(R.id.tvContent);

            ivAvatar.setOnClickListener(this);
            tvLike.setOnClickListener(this);
        }
    }

    /**
     * Redraws the header from postRemarkInfo and does nothing when it is null. It is called on
     * init, after a fetch, after a reply and after a like.
     */
    private void setCommentInfo() {
        if (postRemarkInfo != null) {
            String ivAvatarUrl = UrlUtils.ossUrlWraper(mContext, postRemarkInfo.getSpeakUserImg(), 64, 64);
            GlideUtil util = new GlideUtil();
            util.showRoundedImage(mContext, ivAvatarUrl, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default, ivAvatar);

            tvName.setText(postRemarkInfo.getSpeakUserName());
            tvTime.setText(TimeUtils.getMsgFormatTime(postRemarkInfo.getSpeakTime()));

            tvLike.setText(FormatUtil.countFormat4W(postRemarkInfo.getLikeCount()));
            // A liked comment gets the red colour and the filled icon; otherwise grey and the
            // outline icon.
            tvLike.setTextColor(mContext.getResources().getColor(postRemarkInfo.isLike() ? R.color.color_FF6565 : R.color.color_D6D9DE));
            Drawable drawable = mContext.getResources().getDrawable(postRemarkInfo.isLike() ? R.mipmap.ic_like : R.mipmap.ic_dianzan);
            // setCompoundDrawables draws using the drawable's bounds, so without this the icon
            // would have empty bounds and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvLike.setCompoundDrawables(drawable, null, null, null);

            tvContent.setText(postRemarkInfo.getContent());

            if (getView() != null) {
                getView().getTvCommentHint().setText(String.format(mContext.getString(R.string.reply_hint), postRemarkInfo.getSpeakUserName()));
            }

            updateAllReplyView(postRemarkInfo.getReplyCount());
        }
    }

    /**
     * A refresh (isLoadMore false) clears the cursor so the first page is fetched; load-more
     * continues from the stored startPos.
     */
    public void getData(final boolean isLoadMore) {
        if (!isLoadMore) {
            startPos = "";
        }

        // All three callback paths end in handleRemarkDetailResult. The failure paths pass null,
        // which leaves mData unchanged.
        MofunNet.getInstance().getRemarkDetail(speakId, startPos, pageSize, needRemark, new MoFunHttpCallback<RemarkDetailInfo>() {
            @Override
            public void onSuccess(RemarkDetailInfo result) {
                // 用接口返回的最新评论内容刷新头部
                if (result != null && result.getRemark() != null) {
                    CommentDetailPresenter.this.postRemarkInfo = result.getRemark();
                    setCommentInfo();
                }

                handleRemarkDetailResult(result, isLoadMore, true);
            }

            @Override
            public void Failure(ApiResponse response) {
                ThaLog.e(TAG, "getRemarkDetail Failure errCode:" + response.errCode + ", errInfo:" + response.errInfo);

                handleRemarkDetailResult(null, isLoadMore, false);
            }

            @Override
            public void NetError() {
                ThaLog.e(TAG, "getRemarkDetail NetError");

                handleRemarkDetailResult(null, isLoadMore, false);
            }
        });
    }

    private void handleRemarkDetailResult(RemarkDetailInfo result, boolean isLoadMore, boolean isSuccess) {
        // Computed before anything else, so a null result forces load-more off.
        hasMoreData = result != null && result.getReplyPage() != null && result.getReplyPage().isHasNextPage();

        // Stops whichever indicator the refresh layout was showing for this request.
        if (isLoadMore) {
            getView().getRefreshLayout().finishLoadMore();
        } else {
            getView().getRefreshLayout().finishRefresh();
        }

        if (result != null) {
            // A refresh replaces the rows, while load-more appends to them.
            if (!isLoadMore) {
                mData.clear();
            }

            // Without a reply page the rows are kept, and the state becomes 4 only if nothing is
            // left.
            if (result == null || result.getReplyPage() == null) {
                if (mData.size() == 0) {
                    emptyState = 4;
                    mAdapter.notifyDataSetChangedWrapper();
                }
            } else {
                CommonPageModel<RemarkDetailInfo.RowsBean> replyPage = result.getReplyPage();

                if (replyPage != null) {
                    if (replyPage != null && replyPage.getRows() != null && replyPage.getRows().size() > 0) {
                        mData.addAll(replyPage.getRows());
                    }

                    // For example, a refresh returning 0 rows gives state 3, and one returning 10
                    // rows gives state 1.
                    if (mData.size() == 0) {
                        emptyState = 3;
                        mAdapter.notifyDataSetChangedWrapper();
                    } else {
                        emptyState = 1;
                        mAdapter.notifyDataSetChangedWrapper();
                    }
                }

                // The cursor advances only while more pages exist, so a final page's nextPos is
                // never stored.
                if (hasMoreData) {
                    startPos = replyPage.getNextPos();
                }
            }
        }

        // The "no more data" footer shows only when the list is non-empty and no next page exists.
        // For example, 12 rows with hasNextPage false shows it, and a failure with 0 rows hides
        // it.
        noMoreDataView.setVisibility((hasMoreData || mData.size() == 0) ? View.GONE : View.VISIBLE);
        getView().getRefreshLayout().setEnableLoadMore(hasMoreData);
    }

    /**
     * Entry point for replying to the header comment; it logs and returns when no comment data is
     * loaded.
     */
    public void showComment() {
        if (postRemarkInfo == null) {
            ThaLog.i(TAG, "showComment postRemarkInfo is null!");
            return;
        }

        showComment(mContext, postRemarkInfo, postRemarkInfo.getSpeakId(), postRemarkInfo.getSpeakUserName());
    }

    /**
     * The generic target tells commentSuccess whether the reply is to the header comment
     * (PostRemarkInfo) or to a reply row (RowsBean). targetId is the speakId the reply is attached
     * to. mContext must be a BasePresenterActivity for the cast and the dialog's fragment manager.
     */
    private <T> void showComment(final Context context, final T target, final String targetId, String userName) {
        BasePresenterActivity activity = (BasePresenterActivity) mContext;

        String hint = String.format(mContext.getString(R.string.reply_hint), userName);

        CommentDialog dialog = new CommentDialog(hint, new CommentDialog.SendListener() {
            @Override
            public void sendComment(final String content) {
                MofunNet.getInstance().addSpeak(CommentType.COMMENT.getValue(), targetId, content, new MoFunHttpCallback<CommentResultModel>() {
                    @Override
                    public void onSuccess(CommentResultModel commentResultModel) {
                        // Success counts only when the server returns a non-empty speakId;
                        // otherwise a failure toast is shown and nothing changes locally.
                        if (commentResultModel != null && !TextUtils.isEmpty(commentResultModel.getSpeakId())) {
                            commentSuccess(context, postRemarkInfo, target, commentResultModel.getSpeakId(), content);

                            ToastUtil.showToast(context, context.getString(R.string.comment_success));
                        } else {
                            ToastUtil.showToast(context, context.getString(R.string.comment_fail));
                        }
                    }

                    @Override
                    public void Failure(ApiResponse response) {
                        ThaLog.e(TAG, "addSpeak Failure errCode:" + response.errCode + ", errInfo:" + response.errInfo);

                        // A toast appears only when the server supplied error text.
                        if (!TextUtils.isEmpty(response.errInfo)) {
                            ToastUtil.showToast(context, response.errInfo);
                        }
                    }

                    @Override
                    public void NetError() {
                        ThaLog.e(TAG, "addSpeak NetError");

                        ToastUtil.showToast(context, context.getString(R.string.common_str_neterr_msg));
                    }
                });
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "comment");
    }

    /**
     * Bumps the header's reply count and broadcasts it before checking the target type, so an
     * unknown target type still broadcasts but returns without inserting a row. A header target
     * gives a direct-response row and a reply-row target gives an indirect one.
     */
    private <T> void commentSuccess(Context context, PostRemarkInfo postRemarkInfo, T target, String speakId, String content) {
        postRemarkInfo.setReplyCount(postRemarkInfo.getReplyCount() + 1);
        Intent intent = new Intent("update_comment");
        intent.putExtra("comment_info", postRemarkInfo);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        RemarkDetailInfo.RowsBean info = new RemarkDetailInfo.RowsBean();
        info.setContent(content);
        info.setSpeakId(speakId);
        info.setSpeakTime(System.currentTimeMillis());
        // Long.valueOf throws NumberFormatException if the logged-in user id is not numeric.
        info.setSpeakUserId(Long.valueOf(ThaLogin.getUserInfo().getUserId()));
        info.setSpeakUserImg(StartUpUtils.getUserHead(context));
        info.setSpeakUserName(StartUpUtils.getUserNick(context));

        if (target instanceof PostRemarkInfo) {
            PostRemarkInfo tempPostRemarkInfo = (PostRemarkInfo) target;

            info.setSpeakType(CommentInfo.SpeakType.DIRECT_RESPONSE.getValue());
            info.setToUserId(tempPostRemarkInfo.getSpeakUserId());
            info.setToUserName(tempPostRemarkInfo.getSpeakUserName());
        } else if (target instanceof RemarkDetailInfo.RowsBean) {
            RemarkDetailInfo.RowsBean tempInfo = (RemarkDetailInfo.RowsBean) target;

            info.setSpeakType(CommentInfo.SpeakType.INDIRECT_RESPONSE.getValue());
            info.setToUserId(tempInfo.getSpeakUserId());
            info.setToUserName(tempInfo.getSpeakUserName());
        } else {
            return;
        }

        this.postRemarkInfo = postRemarkInfo;
        // Redrawing the header also shows the all-reply header, since the count is now at least 1.
        setCommentInfo();

        // The new row goes to the top ahead of the server rows, with no refetch.
        mData.add(0, info);
        mAdapter.notifyDataSetChangedWrapper();
    }

    @Override
    public void onClick(View v) {
        // Both listeners were attached in initCommentHeader.
        switch (v.getId()) {
            case R.id.ivAvatar: {
                if (postRemarkInfo == null) {
                    ThaLog.i(TAG, "onClick ivAvatar postRemarkInfo is null!");
                    return;
                }

                Intent intent = new Intent(mContext, PersonalCenterActivity.class);
                // The speak user id is passed in its string form.
                intent.putExtra("id", String.valueOf(postRemarkInfo.getSpeakUserId()));
                if (mContext instanceof BasePresenterActivity) {
                    ((BasePresenterActivity) mContext).jumpToActivity(intent);
                }
            }
            break;

            case R.id.tvLike: {
                if (postRemarkInfo == null) {
                    ThaLog.i(TAG, "onClick tvLike postRemarkInfo is null!");
                    return;
                }

                // Likes only go one way: an already liked comment only shows a toast.
                if (!postRemarkInfo.isLike()) {
                    // Uses the speakId field resolved in the constructor, not the model's own id.
                    MofunNet.getInstance().like(LikeType.COMMENT.getValue(), speakId, new MoFunHttpCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // The like was known to be false before the call, so this sets it to
                            // true. The count rises by one and the change is broadcast before the
                            // header is redrawn.
                            postRemarkInfo.setLike(!postRemarkInfo.isLike());
                            postRemarkInfo.setLikeCount(postRemarkInfo.getLikeCount() + 1);
                            Intent intent = new Intent("update_comment");
                            intent.putExtra("comment_info", postRemarkInfo);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                            setCommentInfo();
                        }

                        @Override
                        public void Failure(ApiResponse response) {
                            ThaLog.e(TAG, "like Failure errCode:" + response.errCode + ", errInfo:" + response.errInfo);

                            if (!TextUtils.isEmpty(response.errInfo)) {
                                ToastUtil.showToast(mContext, response.errInfo);
                            }
                        }

                        @Override
                        public void NetError() {
                            ThaLog.e(TAG, "like NetError");

                            ToastUtil.showToast(mContext, mContext.getString(R.string.common_str_neterr_msg));
                        }
                    });
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.str_has_liked));
                }
            }
            break;
        }
    }

    /**
     * Lets the view pick its empty display from the last result.
     */
    public int getEmptyState() {
        return emptyState;
    }
}
