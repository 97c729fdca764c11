/*
 * Drives a diary detail screen: it fills a header with the diary's goal, author, time, progress,
 * text and images, and like and comment counts, shows a paged comment list below it, and handles
 * taps on the avatar, title, comment and like views. getData() requests the diary and the first
 * comment page in parallel, and first decrypts a shared id when no plain id is known.
 * isDiaryComplete and isPostRemarkComplete let whichever reply arrives second end the
 * pull-to-refresh. Comment pages are chained through the startPos cursor into mData, the list the
 * CommentAdapter reads. Likes and new comments are redrawn locally and sent out as an
 * "update_diary" local broadcast. init() has to run before getData(), because the result handlers
 * use the adapter, footer and header views that init() sets up.
 */
package com.melsania.mofun.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.CommentDetailActivity;
import com.melsania.mofun.activity.DiaryDetailActivity;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.activity.PersonalCenterActivity;
import com.melsania.mofun.adapter.goal.CommentAdapter;
import com.melsania.mofun.base.BasePresenter;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.base.GoalViewHolder;
import com.melsania.mofun.base.OnItemClickListener;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.entity.goal.CommentResultModel;
import com.melsania.mofun.entity.goal.CommentType;
import com.melsania.mofun.entity.goal.CommonPageModel;
import com.melsania.mofun.entity.goal.DecryptModel;
import com.melsania.mofun.entity.goal.DiaryImgInfo;
import com.melsania.mofun.entity.goal.ErrorInfo;
import com.melsania.mofun.entity.goal.GoalType;
import com.melsania.mofun.entity.goal.LikeType;
import com.melsania.mofun.entity.goal.PostRemarkInfo;
import com.melsania.mofun.mvp.business.CommentDialog;
import com.melsania.mofun.mvp.business.DiaryImgView;
import com.melsania.mofun.mvp.business.DiaryTxtView;
import com.melsania.mofun.mvp.business.IDiaryContentView;
import com.melsania.mofun.mvp.view.IDiaryDetailView;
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
import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>签到详情presenter</p>
 */
public class DiaryDetailPresenter extends BasePresenter<IDiaryDetailView> implements View.OnClickListener {
    private static final String TAG = "DiaryDetailAtPresenter";
    /**
     * -1 means no scroll; any other value makes init() ask the activity to scroll to the comments.
     */
    private int toPosition = -1;
    /**
     * Id used for every diary request; it may come from the constructor, from diaryInfo, or from
     * decrypting shareDiaryId in getData().
     */
    private String diaryId = "";
    /**
     * Only read when diaryId is empty; it is sent to the decrypt request to obtain the real id.
     */
    private String shareDiaryId = "";
    /**
     * Null until the caller supplies one or getDiaryInfo succeeds, so the click handlers check it
     * first.
     */
    private DiaryInfo diaryInfo;

    /**
     * The "all comments" header, inflated once and then kept as the adapter's first header.
     */
    private View allCommentView;

    private RelativeLayout rlTitle;
    private ImageView ivTag;
    private TextView tvTitle;
    private RoundedImageView ivAvatar;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvJinDu;
    private LinearLayout llDiaryContainer;
    /**
     * Root views of the text and image content views, hidden when the diary has no text or no
     * images.
     */
    private View realTxtView;
    private View realImgView;
    /**
     * Holds the text view and then the image view; it is filled once, and every entry gets setData
     * on each redraw.
     */
    private List<IDiaryContentView> diaryContentViews;
    private TextView tvLike;
    private TextView tvComment;
    private CommentAdapter mAdapter;
    /**
     * Paging cursor: "" requests the first page, and after each page that has a next page it holds
     * that page's getNextPos().
     */
    private String startPos = "";
    private int pageSize = 10;
    /**
     * Footer shown only when the list has rows and no further page exists.
     */
    private View noMoreDataView;
    /**
     * The same list instance is handed to CommentAdapter, so changing it and then calling
     * notifyDataSetChangedWrapper redraws the list.
     */
    private List<PostRemarkInfo> mData = new ArrayList<>();
    /**
     * Set in handlePostRemarkResult: 3 after a successful load that leaves the list empty, 4 after
     * a failed load with an empty list, 1 after a successful load with rows.
     */
    private int emptyState = 1;

    /**
     * Each flag is set when its request path ends, and the handler that finds the other flag
     * already set calls finishRefresh.
     */
    private boolean isDiaryComplete = false;
    private boolean isPostRemarkComplete = false;
    private Intent mIntent;

    /**
     * True only when the last page reply reported a next page; a failed request sets it false,
     * which also disables load-more.
     */
    private boolean hasMoreData = false;

    public DiaryDetailPresenter(Activity context, DiaryInfo diaryInfo, int toPosition, String diaryId, String shareDiaryId, Intent intent) {
        super(context);
        diaryContentViews = new ArrayList<>(2);
        this.diaryInfo = diaryInfo;
        this.toPosition = toPosition;
        this.diaryId = diaryId;
        this.shareDiaryId = shareDiaryId;
        this.mIntent = intent;
        // With no explicit id, a passed-in diary that carries an id still lets getData() fetch by
        // id instead of using shareDiaryId.
        if (TextUtils.isEmpty(diaryId) && diaryInfo != null && !TextUtils.isEmpty(diaryInfo.getDiaryId())) {
            this.diaryId = diaryInfo.getDiaryId();
        }
    }

    /**
     * Returns without binding when the view has no header; otherwise each of the four tappable
     * views gets this presenter as its listener, and onClick tells them apart by id.
     */
    private void initDiaryView() {
        LinearLayout headerView = getView().getDiaryHeader();
        if (headerView == null) {
            return;
        }
        rlTitle = headerView.findViewById(R.id.rlTitle);
        ivTag = headerView.findViewById(R.id.ivTag);
        tvTitle = headerView.findViewById(R.id.tvTitle);
        ivAvatar = headerView.findViewById(R.id.ivAvatar);
        tvName = headerView.findViewById(R.id.tvName);
        tvTime = headerView.findViewById(R.id.tvTime);
        tvJinDu = headerView.findViewById(R.id.tvJinDu);
        llDiaryContainer = headerView.findViewById(R.id.llDiaryContainer);
        llDiaryContainer.removeAllViews(); // an earlier presenter's content views (a new intent)
        // At this point diaryInfo may still be null; then the content views are created but their
        // visibility stays as inflated.
        updateDiaryContentView(diaryInfo);
        tvComment = headerView.findViewById(R.id.tvComment);
        tvLike = headerView.findViewById(R.id.tvLike);
        rlTitle.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        tvComment.setOnClickListener(this);
        tvLike.setOnClickListener(this);
    }

    /**
     * The views are built only while the list is empty, so later calls just switch visibility.
     * Text shows when content is non-empty and images show when the list has at least one entry; a
     * null diary changes nothing.
     */
    private void updateDiaryContentView(DiaryInfo diaryInfo) {
        if (diaryContentViews == null || diaryContentViews.size() == 0) {
            IDiaryContentView diaryTxtView = new DiaryTxtView(mContext);
            realTxtView = diaryTxtView.createView();
            llDiaryContainer.addView(realTxtView);
            diaryContentViews.add(diaryTxtView);
            DiaryImgView diaryImgView = new DiaryImgView(mContext);
            realImgView = diaryImgView.createView();
            llDiaryContainer.addView(realImgView);
            diaryContentViews.add(diaryImgView);
        }
        if (diaryInfo != null) {
            if (realTxtView != null) {
                realTxtView.setVisibility(!TextUtils.isEmpty(diaryInfo.getContent()) ? View.VISIBLE : View.GONE);
            }
            if (realImgView != null) {
                realImgView.setVisibility(diaryInfo.getImgList() != null && diaryInfo.getImgList().size() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Inflated with the RecyclerView as parent but not attached, then added once as an adapter
     * header. For example, commentNum 0 hides rlAllComment and commentNum 3 shows it with the
     * count text.
     */
    private void updateAllCommentView(int commentNum) {
        if (allCommentView == null) {
            allCommentView = LayoutInflater.from(getView().getRecyclerView().getContext()).inflate(R.layout.all_comment_header, getView().getRecyclerView(), false);
            mAdapter.addHeaderView(allCommentView);
        }
        ((TextView) allCommentView.findViewById(R.id.tvAllCommentCount)).setText(String.format(mContext.getString(R.string.all_reply_count), commentNum));
        ((RelativeLayout) allCommentView.findViewById(R.id.rlAllComment)).setVisibility(commentNum > 0 ? View.VISIBLE : View.GONE);
    }

    private void setDiaryInfo(DiaryInfo diaryInfo) {
        if (diaryInfo != null) {
            // Only the two known goal types set an icon; any other type leaves the icon as it was.
            if (GoalType.SINGLES.getValue() == diaryInfo.getObjectiveType()) {
                ivTag.setImageResource(R.mipmap.ic_personal);
            } else if (GoalType.MULTIPLE.getValue() == diaryInfo.getObjectiveType()) {
                ivTag.setImageResource(R.mipmap.ic_group);
            }
            tvTitle.setText(diaryInfo.getObjectiveName());
            // The avatar URL is wrapped for a 64 by 64 image before Glide loads it, with the
            // default avatar as placeholder and error image.
            String ivAvatarUrl = UrlUtils.ossUrlWraper(mContext, diaryInfo.getHeadImg(), 64, 64);
            new GlideUtil().showRoundedImage(mContext, ivAvatarUrl, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default, ivAvatar);
            tvName.setText(diaryInfo.getNick());
            tvTime.setText(TimeUtils.getMsgFormatTime(diaryInfo.getCreateTime()));
            tvJinDu.setText(String.format(mContext.getString(R.string.jindu), diaryInfo.getSignCount()));
            if (diaryContentViews != null && diaryContentViews.size() > 0) {
                for (IDiaryContentView view : diaryContentViews) {
                    view.setData(diaryInfo);
                }
            }
            tvComment.setText(FormatUtil.countFormat4W(diaryInfo.getCommentNum()));
            Drawable likeDrawable = mContext.getResources().getDrawable(diaryInfo.isLike() ? R.mipmap.ic_like : R.mipmap.ic_dianzan);
            // setCompoundDrawables draws the drawable at its existing bounds, so the bounds are
            // set to its minimum size first or the icon would have no size.
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
            tvLike.setCompoundDrawables(likeDrawable, null, null, null);
            tvLike.setText(FormatUtil.countFormat4W(diaryInfo.getLikeNum()));
            tvLike.setTextColor(mContext.getResources().getColor(diaryInfo.isLike() ? R.color.color_FF6565 : R.color.color_D6D9DE));
            if (getView() != null) {
                getView().getTvCommentHint().setText(String.format(mContext.getString(R.string.reply_hint), diaryInfo.getNick()));
            }
            // Uses the same commentNum as tvComment, so the header count and the counter stay in
            // step.
            updateAllCommentView(diaryInfo.getCommentNum());
        }
    }

    /**
     * Order matters: setDiaryInfo ends in updateAllCommentView, which needs the adapter, and it
     * also writes into the header views bound by initDiaryView. A null diaryInfo leaves the header
     * unfilled until getData returns.
     */
    public void init() {
        setAdapter();
        initDiaryView();
        setDiaryInfo(diaryInfo);
        // mContext is cast, so this path needs a DiaryDetailActivity host.
        if (toPosition != -1) {
            ((DiaryDetailActivity) mContext).scroolToCommont();
        }
    }

    /**
     * When both ids are empty, no request is made.
     */
    public void getData() {
        if (!TextUtils.isEmpty(diaryId)) {
            getDiaryInfo();
            getPostRemarkInfos(false);
        } else if (!TextUtils.isEmpty(shareDiaryId)) {
            MofunNet.getInstance().decrypt(shareDiaryId, new MoFunHttpCallback<DecryptModel>() {
                @Override
                public void onSuccess(DecryptModel result) {
                    // Comments are never requested on this path, so their flag is set first so
                    // that handleDiaryResult ends the refresh itself; the null result also hides
                    // sharing.
                    if (result == null || TextUtils.isEmpty(result.getResult())) {
                        isPostRemarkComplete = true;
                        handleDiaryResult(null, false);
                        return;
                    }
                    diaryId = result.getResult();
                    getDiaryInfo();
                    getPostRemarkInfos(false);
                }

                @Override
                public void Failure(ApiResponse response) {
                    ThaLog.e(TAG, "decrypt Failure errCode:" + response.errCode + ", errInfo:" + response.errInfo);
                    if (!TextUtils.isEmpty(response.errInfo)) {
                        ToastUtil.showToast(mContext, response.errInfo);
                    }
                    isPostRemarkComplete = true;
                    handleDiaryResult(null, false);
                }

                @Override
                public void NetError() {
                    ThaLog.e(TAG, "decrypt NetError");
                    ToastUtil.showToast(mContext, mContext.getString(R.string.common_str_neterr_msg));
                    isPostRemarkComplete = true;
                    handleDiaryResult(null, false);
                }
            });
        }

    }

    /**
     * On success the diary goes to handleDiaryResult. On failure errInfo is shown when present,
     * and any other failure passes null to handleDiaryResult.
     */
    private void getDiaryInfo() {
        MofunNet.getInstance().getDiaryById(diaryId, new MoFunHttpCallback<DiaryInfo>() {
            @Override
            public void onSuccess(DiaryInfo result) {
                handleDiaryResult(result, true);
            }

            @Override
            public void Failure(ApiResponse response) {
                ThaLog.e(TAG, "getDiaryInfo Failure errCode:" + response.errCode + ", errInfo:" + response.errInfo);
                if (!TextUtils.isEmpty(response.errInfo)) {
                    ToastUtil.showToast(mContext, response.errInfo);
                }
                // A diary that is not online closes the screen; the refresh is ended here because
                // handleDiaryResult is skipped.
                if (ErrorInfo.BIZ_DIARY_NOT_ONLINE.getErrCode().equals(response.errCode)) {
                    getView().getRefreshLayout().finishRefresh();
                    mContext.finish();
                    return;
                }
                handleDiaryResult(null, false);
            }

            @Override
            public void NetError() {
                ThaLog.e(TAG, "getDiaryInfo NetError");
                ToastUtil.showToast(mContext, mContext.getString(R.string.common_str_neterr_msg));
                handleDiaryResult(null, false);
            }
        });
    }

    /**
     * The refresh ends here only when the comment request has already finished; otherwise
     * handlePostRemarkResult ends it.
     */
    private void handleDiaryResult(DiaryInfo result, boolean isSuccess) {
        isDiaryComplete = true;
        if (isPostRemarkComplete) {
            getView().getRefreshLayout().finishRefresh();
        }
        if (isSuccess) {
            // A success with a null body sets diaryInfo to null, and setDiaryInfo then draws
            // nothing.
            diaryInfo = result;
            setDiaryInfo(diaryInfo);
            updateDiaryContentView(result);
        }
        boolean isShowShare = false;
        // The share button needs the encrypted id from the server, so it stays hidden after any
        // failure.
        if (result != null && !TextUtils.isEmpty(result.getDiaryIdEncrypt())) {
            isShowShare = true;
        }
        ((DiaryDetailActivity) mContext).setShareVisible(isShowShare);
    }

    /**
     * A refresh resets the cursor to the first page, and load-more sends the saved cursor. Every
     * callback goes to handlePostRemarkResult, with null on failure and no toast.
     */
    public void getPostRemarkInfos(boolean isLoadMore) {
        if (!isLoadMore) {
            startPos = "";
        }
        MofunNet.getInstance().getPostRemarkPage(diaryId, startPos, pageSize, new MoFunHttpCallback<CommonPageModel<PostRemarkInfo>>() {
            @Override
            public void onSuccess(CommonPageModel<PostRemarkInfo> result) {
                handlePostRemarkResult(result, isLoadMore);
            }

            @Override
            public void Failure(ApiResponse response) {
                ThaLog.e(TAG, "getPostRemarkInfos Failure errCode:" + response.errCode + ", errInfo:" + response.errInfo);
                handlePostRemarkResult(null, isLoadMore);
            }

            @Override
            public void NetError() {
                ThaLog.e(TAG, "getPostRemarkInfos NetError");
                handlePostRemarkResult(null, isLoadMore);
            }
        });
    }

    /**
     * Example: a refresh returning 10 rows, a next page and nextPos "p" clears the list, adds the
     * 10 rows, sets emptyState 1 and startPos "p", hides the footer and enables load-more. A
     * following page of 4 rows with no next page gives 14 rows, shows the footer and disables
     * load-more.
     */
    private void handlePostRemarkResult(@Nullable CommonPageModel<PostRemarkInfo> result, boolean isLoadMore) {
        hasMoreData = (result != null && result.isHasNextPage());
        if (isLoadMore) {
            getView().getRefreshLayout().finishLoadMore();
        } else {
            isPostRemarkComplete = true;
            if (isDiaryComplete) {
                getView().getRefreshLayout().finishRefresh();
            }
        }
        if (result != null) {
            // Clearing only on refresh makes a refresh replace the list and a load-more append to
            // it.
            if (!isLoadMore && mData.size() > 0) {
                mData.clear();
            }
            if (result.getRows() != null && result.getRows().size() > 0) {
                mData.addAll(result.getRows());
            }
            if (mData.size() == 0) {
                emptyState = 3;
                mAdapter.notifyDataSetChangedWrapper();
            } else {
                emptyState = 1;
                mAdapter.notifyDataSetChangedWrapper();
            }
        } else {
            // A failed request keeps rows that are already shown; emptyState changes only when
            // nothing is shown.
            if (mData.size() == 0) {
                emptyState = 4;
                mAdapter.notifyDataSetChangedWrapper();
            }
        }
        if (hasMoreData) {
            // hasMoreData is true only for a non-null result, so result is never null here.
            startPos = result.getNextPos();
        }
        noMoreDataView.setVisibility(hasMoreData || mData.size() == 0 ? View.GONE : View.VISIBLE);
        getView().getRefreshLayout().setEnableLoadMore(hasMoreData);
    }

    /**
     * Built once around mData, with this presenter also passed to the adapter. The RecyclerView
     * gets the header-and-footer wrapper, so adapter positions include the headers.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new CommentAdapter(mContext, mData, this);
            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(GoalViewHolder holder, ViewGroup parent, View view, int position) {
                    Intent intent = new Intent(mContext, CommentDetailActivity.class);
                    // Subtracting the header count maps adapter positions to mData; with the one
                    // "all comments" header, position 1 opens mData[0].
                    intent.putExtra("comment_info", (Parcelable) mData.get(position - mAdapter.getHeadersCount()));
                    mContext.startActivity(intent);
                }
            });
            getView().getRecyclerView().setAdapter(mAdapter.getHeaderAndFooterAdapter());
            addFooterView();
        }
    }

    private void addFooterView() {
        if (noMoreDataView == null) {
            // Inflating against the RecyclerView without attaching gives the view
            // RecyclerView.LayoutParams, which the cast below needs to set margins.
            noMoreDataView = LayoutInflater.from(mContext).inflate(R.layout.include_no_more_data, getView().getRecyclerView(), false);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) noMoreDataView.getLayoutParams();
            params.setMargins(params.leftMargin, UIUitls.dp2px(mContext, 15F), params.rightMargin, UIUitls.dp2px(mContext, 45.5F));
            noMoreDataView.setLayoutParams(params);
            mAdapter.addFooterView(noMoreDataView);
        }
        ((TextView) noMoreDataView.findViewById(R.id.tvNoData)).setText(mContext.getString(R.string.str_content_no_data));
        // It starts hidden; handlePostRemarkResult decides when it shows.
        noMoreDataView.setVisibility(View.GONE);
    }

    /**
     * Does nothing until a diary is loaded; the author's nick fills the reply hint.
     */
    public void showComment() {
        if (diaryInfo == null) {
            ThaLog.i(TAG, "showComment diaryInfo is null!");
            return;
        }
        showComment(mContext, diaryInfo, diaryInfo.getDiaryId(), diaryInfo.getNick());
    }

    /**
     * The request sends the id of the presenter's current diary, and that diary's counter is the
     * one incremented on success.
     */
    private void showComment(Context context, DiaryInfo diaryInfo, String id, String userName) {
        final Context finalContext = context;
        // The context must be a BasePresenterActivity, whose fragment manager shows the dialog.
        BasePresenterActivity activity = (BasePresenterActivity) context;
        String hint = String.format(mContext.getString(R.string.reply_hint), userName);
        CommentDialog dialog = new CommentDialog(hint, new CommentDialog.SendListener() {
            @Override
            public void sendComment(String text) {
                final String comment = text;
                MofunNet.getInstance().addSpeak(CommentType.DIARY.getValue(), DiaryDetailPresenter.this.diaryInfo.getDiaryId(), text, new MoFunHttpCallback<CommentResultModel>() {
                    @Override
                    public void onSuccess(CommentResultModel result) {
                        // A comment counts as posted only when the server returns a non-empty
                        // speak id; otherwise a failure toast is shown.
                        if (result != null && !TextUtils.isEmpty(result.getSpeakId())) {
                            commentSuccess(finalContext, DiaryDetailPresenter.this.diaryInfo, result.getSpeakId(), comment);
                            ToastUtil.showToast(finalContext, finalContext.getString(R.string.comment_success));
                        } else {
                            ToastUtil.showToast(finalContext, finalContext.getString(R.string.comment_fail));
                        }
                    }

                    @Override
                    public void Failure(ApiResponse response) {
                        ThaLog.e(TAG, "addSpeak Failure errCode:" + response.errCode + ", errInfo:" + response.errInfo);
                        if (!TextUtils.isEmpty(response.errInfo)) {
                            ToastUtil.showToast(finalContext, response.errInfo);
                        }
                    }

                    @Override
                    public void NetError() {
                        ThaLog.e(TAG, "addSpeak NetError");
                        ToastUtil.showToast(finalContext, finalContext.getString(R.string.common_str_neterr_msg));
                    }
                });
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "comment");
    }

    /**
     * The count goes up by one, for example 7 to 8, and is redrawn and broadcast. A local comment
     * entry is then built from the returned id, the text, the current time and the logged-in
     * user's id, nick and avatar, and inserted at index 0 so it shows first without reloading.
     */
    private void commentSuccess(Context context, DiaryInfo diaryInfo, String commentId, String content) {
        int commentNum = diaryInfo.getCommentNum();
        diaryInfo.setCommentNum(++commentNum);
        updateDiary(diaryInfo);
        PostRemarkInfo postRemarkInfo = new PostRemarkInfo();
        postRemarkInfo.setSpeakId(commentId);
        postRemarkInfo.setContent(content);
        postRemarkInfo.setSpeakTime(System.currentTimeMillis());
        postRemarkInfo.setSpeakUserId(Long.valueOf(ThaLogin.getUserInfo().getUserId()));
        postRemarkInfo.setSpeakUserName(StartUpUtils.getUserNick(context));
        postRemarkInfo.setSpeakUserImg(StartUpUtils.getUserHead(context));
        mData.add(0, postRemarkInfo);
        mAdapter.notifyDataSetChangedWrapper();
    }

    @Override
    public void onClick(View v) {
        // Routes taps from the four header views registered in initDiaryView.
        int vId = v.getId();
        if (vId == R.id.ivAvatar) {
            if (diaryInfo == null) {
                ThaLog.i(TAG, "onClick ivAvatar diaryInfo is null!");
                return;
            }
            Intent intent = new Intent(mContext, PersonalCenterActivity.class);
            intent.putExtra("id", String.valueOf(diaryInfo.getUserId()));
            // The profile page opens only when the host is a BasePresenterActivity.
            if (mContext instanceof BasePresenterActivity) {
                ((BasePresenterActivity) mContext).jumpToActivity(intent);
            }
        } else if (vId == R.id.rlTitle) {
            // When opened from the goal detail screen, closing returns there instead of opening
            // another goal detail page.
            if (mIntent != null && mIntent.getBooleanExtra("from_goal_detail", false)) {
                mContext.finish();
            } else {
                if (diaryInfo == null) {
                    ThaLog.i(TAG, "onClick rlTitle diaryInfo is null!");
                    return;
                }
                // 去目标详情
                Intent intent = new Intent(mContext, GoalDetailActivity.class);
                intent.putExtra("id", diaryInfo.getObjectiveId());
                ((BasePresenterActivity) mContext).jumpToActivity(intent);
            }
        } else if (vId == R.id.tvComment) {
            showComment();
        } else if (vId == R.id.tvLike) {
            if (diaryInfo == null) {
                ThaLog.i(TAG, "onClick tvLike diaryInfo is null!");
                return;
            }
            // A diary already liked only gets a toast; only an unliked one sends a like request,
            // using diaryId.
            if (!diaryInfo.isLike()) {
                MofunNet.getInstance().like(LikeType.DIARY.getValue(), diaryId, new MoFunHttpCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        // isLike was false when the request went out, so this marks the diary
                        // liked; the count also rises by one, for example 12 to 13.
                        diaryInfo.setLike(!diaryInfo.isLike());
                        diaryInfo.setLikeNum(diaryInfo.getLikeNum() + 1);
                        updateDiary(diaryInfo);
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
    }

    /**
     * Sends the changed diary under the "update_diary" action with the "diary_info" extra to local
     * receivers in the app, then redraws the header.
     */
    private void updateDiary(DiaryInfo diaryInfo) {
        if (diaryInfo == null) {
            ThaLog.i(TAG, "updateDiary diaryInfo is null!");
            return;
        }
        Intent intent = new Intent("update_diary");
        intent.putExtra("diary_info", diaryInfo);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        setDiaryInfo(diaryInfo);
    }

    /**
     * Needs a loaded diary with an id. The encrypted id becomes "shareId", the text becomes the
     * description and the first image becomes the picture, with "" used when either is missing.
     */
    public void clickShare() {
        if (diaryInfo == null || TextUtils.isEmpty(diaryInfo.getDiaryId())) {
            return;
        }
        MofunNet.getInstance().encrypt(diaryInfo.getDiaryId(), new MoFunHttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ThaLog.d(TAG, "encrypt Success:" + result);
                Bundle bundle = new Bundle();
                bundle.putString("share_title", mContext.getString(R.string.diary_detail_share_title));
                bundle.putString("share_desc", !TextUtils.isEmpty(diaryInfo.getContent()) ? diaryInfo.getContent() : "");
                bundle.putString("share_pic", diaryInfo.getImgList() != null && diaryInfo.getImgList().size() > 0 ? ((DiaryImgInfo) diaryInfo.getImgList().get(0)).getImgUrl() : "");
                bundle.putString("shareId", result);
                ((DiaryDetailActivity) mContext).onShare(bundle);
            }

            @Override
            public void Failure(ApiResponse response) {
                ThaLog.e(TAG, "encrypt Failure errCode:" + response.errCode + ", errInfo:" + response.errInfo);
                if (!TextUtils.isEmpty(response.errInfo)) {
                    ToastUtil.showToast(mContext, response.errInfo);
                }
            }

            @Override
            public void NetError() {
                ThaLog.e(TAG, "encrypt NetError");
                ToastUtil.showToast(mContext, mContext.getString(R.string.common_str_neterr_msg));
            }
        });
    }

    /**
     * Updates the comment in the list and moves the diary's comment count by the change in that
     * comment's reply count.
     */
    public void updatePostRemarkInfo(PostRemarkInfo postRemarkInfo) {
        if (postRemarkInfo == null) {
            ThaLog.i(TAG, "updatePostRemarkInfo postRemarkInfo is null!");
            return;
        }
        // A like on the comment sends the same broadcast, so only the replies it gained count.
        int oldReplyCount = postRemarkInfo.getReplyCount() - 1;
        // Without a match in the list, the default makes the change exactly +1; with several
        // matches, the last one wins.
        for (PostRemarkInfo info : mData) {
            if (info.getSpeakId().equals(postRemarkInfo.getSpeakId())) {
                oldReplyCount = info.getReplyCount();
            }
        }
        // A copy: the comment page goes on changing the one it broadcast.
        mAdapter.updateComment(JSON.parseObject(JSON.toJSONString(postRemarkInfo), PostRemarkInfo.class));
        // The list is updated even when the diary is missing; only the count update needs the
        // diary.
        if (diaryInfo == null) {
            ThaLog.i(TAG, "updatePostRemarkInfo diaryInfo is null!");
            return;
        }
        // Example: a comment listed with 2 replies and broadcast with 5 raises the count by 3, and
        // a broadcast for a like only, with an unchanged count, raises it by 0.
        diaryInfo.setCommentNum(diaryInfo.getCommentNum() + postRemarkInfo.getReplyCount() - oldReplyCount);
        updateDiary(diaryInfo);
    }

    /**
     * Null until a diary is supplied or loaded.
     */
    public DiaryInfo getDiary() {
        return diaryInfo;
    }

    /**
     * One of 1, 3 or 4, as set by handlePostRemarkResult.
     */
    public int getEmptyState() {
        return emptyState;
    }
}
