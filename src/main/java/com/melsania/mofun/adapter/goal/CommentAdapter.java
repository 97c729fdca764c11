/*
 * Lists the comments on a diary post, or a single placeholder row when the list is null or empty.
 * In the empty case the item count is 1 and the view type is the empty layout. onBindViewHolder
 * then fills the EmptyView from the presenter's empty state instead of calling the base binding.
 * Otherwise the base binding reaches convert, which fills the avatar, name, like state, time, text
 * and reply count, and styles the last row differently. Likes update the item in place after
 * MofunNet succeeds, and updateComment swaps in an item matched by speak id.
 */
package com.melsania.mofun.adapter.goal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.CommentDetailActivity;
import com.melsania.mofun.activity.DiaryDetailActivity;
import com.melsania.mofun.activity.PersonalCenterActivity;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.base.BaseRecyclerViewAdapter;
import com.melsania.mofun.base.GoalViewHolder;
import com.melsania.mofun.entity.goal.LikeType;
import com.melsania.mofun.entity.goal.PostRemarkInfo;
import com.melsania.mofun.mvp.presenter.DiaryDetailPresenter;
import com.melsania.mofun.net.MoFunHttpCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.utils.FormatUtil;
import com.melsania.mofun.utils.GlideUtil;
import com.melsania.mofun.view.emptyview.EmptyView;
import com.melsania.sdk.im.util.TimeUtils;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.utils.ToastUtil;
import com.melsania.thanos.utils.UIUitls;
import com.melsania.thanos.utils.UrlUtils;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class CommentAdapter extends BaseRecyclerViewAdapter<PostRemarkInfo> {
    private static final String TAG = "CommentAdapter";
    /**
     * The view type values are the layout resource ids themselves, so getItemViewType returns a
     * layout id directly.
     */
    private static final int NORMAL_DATA = R.layout.goal_item_comment;
    private static final int EMPTY_DATA = R.layout.item_empty_data;
    /**
     * Exactly one placeholder row stands in for an empty or null list.
     */
    private static final int EMPTY_ITEM_COUNT = 1;

    private Context mContext;
    /**
     * This is the same list handed to the base class, so the emptiness checks here see the content
     * the base adapter binds.
     */
    private List<PostRemarkInfo> mData;
    /**
     * Supplies the empty or error state and reloads the comments when the error view is tapped.
     */
    private DiaryDetailPresenter mPresenter;

    public CommentAdapter(Context context, List<PostRemarkInfo> data, DiaryDetailPresenter presenter) {
        super(context, data);
        mContext = context;
        mData = data;
        mPresenter = presenter;
    }

    public CommentAdapter(Context context, List<PostRemarkInfo> data, int layoutId, DiaryDetailPresenter presenter) {
        super(context, data,layoutId);
        mContext = context;
        mData = data;
        mPresenter = presenter;
    }

    @Override
    public int getItemCount() {
        // A null list also yields 1, so the placeholder row exists even before any data arrives.
        return (mData != null && mData.size() != 0) ? super.getItemCount() : EMPTY_ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, so every row shares one type at any
        // time.
        return (mData != null && mData.size() != 0) ? NORMAL_DATA : EMPTY_DATA;
    }

    @Override
    public void onBindViewHolder(@NonNull GoalViewHolder holder, int position) {

        // Returns before super.onBindViewHolder whenever the placeholder row was configured.
        if (isShowEmptyView(holder)) return;

        super.onBindViewHolder(holder, position);
    }

    private boolean isShowEmptyView(@NonNull GoalViewHolder holder) {
        if (mData == null || mData.size() == 0) {

            final EmptyView emptyView = (EmptyView) holder.getView(R.id.empty_view);
            // The empty text is set on every bind, whatever the presenter's state.
            emptyView.builder().setEmptyText(mContext.getString(R.string.str_empty_comments));

            // Once laid out, push the empty view towards the vertical middle of the free screen area
            emptyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first layout pass, so the margin is
                    // computed once per bind. The pre-Jelly Bean branch uses the older method
                    // name.
                    if (emptyView.getViewTreeObserver().isAlive()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            emptyView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            emptyView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                    // The context is cast to Activity for the bar heights; a non-Activity context
                    // would throw ClassCastException here.
                    int statusBarHeight = ImmersionBar.getStatusBarHeight((Activity) mContext);
                    int navigationBarHeight = ImmersionBar.hasNavigationBar((Activity) mContext) ? ImmersionBar.getNavigationBarHeight((Activity) mContext) : 0;
                    // The title bar is taken as a fixed 44dp.
                    int titleBarHeight = UIUitls.dp2px(mContext, 44);
                    int appBarHeight = 0;
                    // The app bar height is subtracted only when the host is DiaryDetailActivity;
                    // otherwise it stays 0.
                    if (mContext instanceof DiaryDetailActivity) {
                        appBarHeight = ((DiaryDetailActivity) mContext).getAppBarHeight();
                    }
                    int emptyViewHeight = emptyView.getMeasuredHeight();

                    int maginTopOffset = 40;

                    // Centers the empty view in the space left over, then lifts it by 40 raw
                    // pixels, not dp. Example: (2000 screen - 60 status - 0 nav - 132 title - 500
                    // app bar - 400 view) / 2 - 40 = 454 - 40 = 414px.
                    int marginTop = (UIUitls.getScreenHeight(mContext) - statusBarHeight - navigationBarHeight - titleBarHeight - appBarHeight - emptyViewHeight) / 2 - maginTopOffset;

                    // When the free space is too small and the result is, say, -20, a 15dp top
                    // margin is used instead.
                    if (marginTop <= 0){
                        marginTop = UIUitls.dp2px(mContext, 15);
                    }

                    ThaLog.d(TAG, "isShowEmptyView statusBarHeight:" + statusBarHeight + ", navigationBarHeight:" + navigationBarHeight
                            + ", titleBarHeight:" + titleBarHeight + ", appBarHeight:" + appBarHeight + ", emptyViewHeight:" + emptyViewHeight
                            + ", marginTop:" + marginTop);

                    // The cast relies on the empty view being the item's root view inside the
                    // RecyclerView.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, marginTop, layoutParams.rightMargin, layoutParams.bottomMargin);
                    emptyView.setLayoutParams(layoutParams);
                }
            });


            // 3: empty, 4: error
            switch (mPresenter.getEmptyState()) {
                case 3:

                    emptyView.empty().show();
                    break;
                case 4:
                    emptyView.error().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retrying re-requests the comments through the presenter with false
                            // as its argument.
                            mPresenter.getPostRemarkInfos(false);
                        }
                    }).show();
                    break;
                // In any other state the EmptyView keeps its text but neither empty() nor error()
                // is shown.
                default:
                    break;
            }

            // Returning true tells onBindViewHolder that the row was handled as the placeholder.
            return true;
        }
        return false;
    }

    @Override
    public void convert(GoalViewHolder holder, PostRemarkInfo item, int position) {
        // Called for real comment rows; all of the filling is done in setView.
        setView(holder, item, position);
    }

    private void setView(GoalViewHolder holder, final PostRemarkInfo item, final int position) {
        RoundedImageView ivAvatar = (RoundedImageView) holder.getView(R.id.ivAvatar);
        String picUrl = item.getSpeakUserImg();
        // The avatar is requested at 64x64 through the URL wrapper, with the default avatar used
        // both while loading and on error.
        picUrl = UrlUtils.ossUrlWraper(mContext, picUrl, 64, 64);
        new GlideUtil().showRoundedImage(mContext, picUrl, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default, ivAvatar);
        holder.setText(R.id.tvName, item.getSpeakUserName());

        TextView tvLike = (TextView) holder.getView(R.id.tvLike);
        // The count text comes from FormatUtil.countFormat4W; the color and icon below both follow
        // isLike.
        tvLike.setText(FormatUtil.countFormat4W(item.getLikeCount()));
        tvLike.setTextColor(mContext.getResources().getColor(item.isLike() ? R.color.color_FF6565 : R.color.color_D6D9DE));
        Drawable drawable = mContext.getResources().getDrawable(item.isLike() ? R.mipmap.ic_like : R.mipmap.ic_dianzan);
        // setCompoundDrawables draws only within bounds set explicitly, so the drawable is sized
        // to its minimum dimensions first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvLike.setCompoundDrawables(drawable, null, null, null);

        holder.setText(R.id.tvTime, TimeUtils.getMsgFormatTime(item.getSpeakTime()));
        holder.setText(R.id.tvContent, item.getContent());

        holder.setText(R.id.tvCount, String.format(mContext.getString(R.string.reply_count), item.getReplyCount()));
        // The reply count is hidden when there are no replies, which also leaves nothing to tap
        // for the detail screen.
        holder.setViewVisibility(R.id.tvCount, item.getReplyCount() > 0 ? View.VISIBLE : View.GONE);

        // The last row gets no divider, 5dp more bottom padding and the rounded bottom background;
        // every other row gets the left/right shadow.
        holder.setViewVisibility(R.id.dividerLine, position == mData.size() - 1 ? View.GONE : View.VISIBLE);

        RelativeLayout rlRoot = (RelativeLayout) holder.getView(R.id.rlRoot);
        // The padding is read before the background is changed and applied again after it, because
        // setting a background drawable can replace a view's padding.
        int paddingLeft = rlRoot.getPaddingLeft();
        int paddingTop = rlRoot.getPaddingTop();
        int paddingRight = rlRoot.getPaddingRight();
        int paddingBottom = position == mData.size() - 1 ? rlRoot.getPaddingBottom() + UIUitls.dp2px(mContext, 5) : rlRoot.getPaddingBottom();
        holder.setBackgrounResource(R.id.rlRoot, position != mData.size() - 1 ? R.drawable.shadow_left_right : R.drawable.shadow_white_bottom_corner10);
        rlRoot.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonalCenterActivity.class);
                intent.putExtra("id", String.valueOf(item.getSpeakUserId()));
                // The tap only navigates when the host is a BasePresenterActivity; otherwise it
                // does nothing.
                if (mContext instanceof BasePresenterActivity) {
                    ((BasePresenterActivity) mContext).jumpToActivity(intent);
                }
            }
        });


        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent only for comments not yet liked; an already liked comment
                // shows a toast instead.
                if (!item.isLike()) {
                    MofunNet.getInstance().like(LikeType.COMMENT.getValue(), item.getSpeakId(), new MoFunHttpCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            // The request was sent while isLike was false, so this normally flips
                            // it to true and raises the count by one locally without reloading.
                            item.setLike(item.isLike() ? false : true);
                            item.setLikeCount(item.getLikeCount() + 1);
                            // Refreshes the row by the position captured when it was bound.
                            notifyItemChangedWrapper(position);
                        }

                        @Override
                        public void Failure(ApiResponse failure) {
                            ThaLog.e(TAG, "like Failure errCode:" + failure.errCode + ", errInfo:" + failure.errInfo);
                            // The toast appears only when the server sent a message; the error
                            // code is only logged.
                            if (!TextUtils.isEmpty(failure.errInfo)) {
                                ToastUtil.showToast(mContext, failure.errInfo);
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
        });

        holder.getView(R.id.tvCount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommentDetailActivity.class);
                // Passing the whole item as an extra requires PostRemarkInfo to be Serializable or
                // Parcelable.
                intent.putExtra("comment_info", item);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Replaces the first entry whose speak id equals info's, compared with equals, and leaves the
     * list unchanged when there is no match. info.getSpeakId() must not be null.
     */
    public void updateComment(PostRemarkInfo info) {
        if (mData != null && mData.size() > 0) {
            int size = mData.size();
            for (int i = 0; i < size; i++) {
                if (info.getSpeakId().equals(mData.get(i).getSpeakId())) {
                    mData.set(i, info);
                    // The whole list is refreshed, not just the changed row.
                    notifyDataSetChangedWrapper();
                    break;
                }
            }

        }
    }

}
