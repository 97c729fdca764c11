/*
 * Shows the replies under a comment in a RecyclerView. When the reply list is null or empty it
 * shows one empty-state row instead. That row's top margin is worked out once layout is known, and
 * its look is chosen by the presenter's empty state. For each reply it binds the avatar, name,
 * time and like count, marks indirect replies with a styled target name, and styles the last row
 * differently. Taps on the avatar open a profile screen, and taps on the like button send a like
 * request and rebind the row on success.
 */
package com.melsania.mofun.adapter.goal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.CommentDetailActivity;
import com.melsania.mofun.activity.PersonalCenterActivity;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.base.BaseRecyclerViewAdapter;
import com.melsania.mofun.base.GoalViewHolder;
import com.melsania.mofun.entity.goal.LikeType;
import com.melsania.mofun.entity.goal.RemarkDetailInfo;
import com.melsania.mofun.entity.im.CommentInfo;
import com.melsania.mofun.mvp.presenter.CommentDetailPresenter;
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

public class CommentDetailAdapter extends BaseRecyclerViewAdapter<RemarkDetailInfo.RowsBean> {
    private static final String        TAG             = "CommentDetailAdapter";
    /**
     * View types are layout resource ids, so getItemViewType can pick a row layout directly.
     */
    private static final int           NORMAL_DATA     = R.layout.goal_item_comment;
    private static final int           EMPTY_DATA      = R.layout.item_empty_data;
    /**
     * One row is reported while the list is empty so the empty-state layout still gets bound.
     */
    private static final int           EMPTY_ITEM_COUNT = 1;
    private Context         mContext;
    /**
     * Same list reference as the one given to the base adapter, so emptiness and last-row checks
     * here match what the base class binds.
     */
    private List<RemarkDetailInfo.RowsBean> mData;
    /**
     * Supplies the empty state code and the reload call used by the error view's retry.
     */
    private CommentDetailPresenter          mPresenter;

    /**
     * The layout id goes to the base adapter for normal rows.
     */
    public CommentDetailAdapter(Context context, List<RemarkDetailInfo.RowsBean> data, int layoutId,
                                CommentDetailPresenter presenter) {
        super(context, data, layoutId);
        mContext = context;
        mData = data;
        mPresenter = presenter;
    }

    public CommentDetailAdapter(Context context, List<RemarkDetailInfo.RowsBean> data, CommentDetailPresenter presenter) {
        super(context, data);
        mContext = context;
        mData = data;
        mPresenter = presenter;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 1, otherwise the base count, which matches getItemViewType
        // and onBindViewHolder choosing the empty layout under the same condition.
        return mData == null || mData.size() == 0 ? EMPTY_ITEM_COUNT : super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mData == null || mData.size() == 0 ? EMPTY_DATA : NORMAL_DATA;
    }

    @Override
    public void onBindViewHolder(@NonNull GoalViewHolder holder, int position) {
        // The empty row has no reply item, so the base bind, which would call convert, is skipped
        // for it.
        if (isShowEmptyView(holder)) {
            return;
        }

        super.onBindViewHolder(holder, position);
    }


    /**
     * Returns true and sets up the empty view only when the list is null or empty, and false
     * otherwise. mContext must be an Activity, because the layout callback casts it for the bar
     * heights.
     */
    private boolean isShowEmptyView(@NonNull GoalViewHolder holder) {
        if (mData == null || mData.size() == 0) {
            final EmptyView emptyView = holder.getView(R.id.empty_view);
            emptyView.builder().setEmptyText(mContext.getString(R.string.str_empty_replys));

            // The margin needs the empty view's measured height, which is only known after layout,
            // so it is computed in a global layout callback.
            ViewTreeObserver vto = emptyView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call so the margin is computed once
                    // per bind, not on every later layout pass.
                    if (emptyView.getViewTreeObserver()
                            .isAlive()) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            emptyView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            emptyView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                    // Screen space is reduced by the status bar, navigation bar (0 when absent), a
                    // 44dp title bar and the activity's app bar when the context is
                    // CommentDetailActivity.
                    int statusBarHeight = ImmersionBar.getStatusBarHeight((Activity) mContext);
                    int navigationBarHeight = ImmersionBar.hasNavigationBar((Activity) mContext) ? ImmersionBar
                            .getNavigationBarHeight(
                            (Activity) mContext) : 0;
                    int titleBarHeight = UIUitls.dp2px(mContext, 44);
                    int appBarHeight =
                            mContext instanceof CommentDetailActivity ? ((CommentDetailActivity) mContext).getAppBarHeight()
                                                                      : 0;
                    int emptyViewHeight = emptyView.getMeasuredHeight();

                    // Centers the view in what is left, then lifts it by 40px. Example: screen
                    // 2000, status 80, no nav bar, title 132, app bar 600 and view 400 give
                    // (2000-80-0-132-600-400)/2-40 = 354.
                    int marginTop =
                            (UIUitls.getScreenHeight(mContext) - statusBarHeight -
                                    navigationBarHeight -
                                    titleBarHeight - appBarHeight - emptyViewHeight) / 2 - 40;
                    // When the view does not fit, the result is zero or negative, and a fixed 15dp
                    // top margin is used instead.
                    if (marginTop <= 0) {
                        marginTop = UIUitls.dp2px(mContext, 15);
                    }

                    ThaLog.d(TAG,
                            "isShowEmptyView statusBarHeight:" + statusBarHeight + ", navigationBarHeight:"
                                    + navigationBarHeight
                                    + ", titleBarHeight:" + titleBarHeight + ", appBarHeight:" + appBarHeight
                                    + ", emptyViewHeight:" + emptyViewHeight + ", marginTop:" + marginTop);

                    // The empty view is the row root here, so its layout params are
                    // RecyclerView.LayoutParams; only the top margin changes.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin,
                                            marginTop,
                                            layoutParams.rightMargin,
                                            layoutParams.bottomMargin);
                    emptyView.setLayoutParams(layoutParams);
                }
            });
            // State 3 shows the empty look and state 4 the error look with a retry. Any other
            // state leaves the view as built, with only its text set.
            switch (mPresenter.getEmptyState()) {
                case 3:
                    emptyView.empty()
                            .show();
                    break;
                case 4:
                    emptyView.error()
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry asks the presenter to load again, passing false.
                                    mPresenter.getData(false);
                                }
                            })
                            .show();
                    break;
                default:
                    break;
            }
            return true;
        }

        return false;
    }

    @Override
    public void convert(GoalViewHolder holder, final RemarkDetailInfo.RowsBean item, final int position) {
        // A null item leaves the recycled row showing whatever it was last bound with.
        if (item == null) {
            return;
        }

        final RoundedImageView ivAvatar = holder.getView(R.id.ivAvatar);
        // The avatar URL is requested at 64x64, and the default avatar serves as both placeholder
        // and error image.
        String avatarUrl = UrlUtils.ossUrlWraper(mContext,
                                                 item.getSpeakUserImg(),
                                                 64,
                                                 64);
        new GlideUtil().showRoundedImage(mContext,
                                         avatarUrl,
                                         R.mipmap.ic_avatar_default,
                                         R.mipmap.ic_avatar_default,
                                         ivAvatar);
        holder.setText(R.id.tvName,
                       item.getSpeakUserName());
        TextView tvLike = holder.getView(R.id.tvLike);
        tvLike.setText(FormatUtil.countFormat4W(item.getLikeCount()));
        tvLike.setTextColor(mContext.getResources()
                                    .getColor(item.isLike() ? R.color.color_FF6565 : R.color.color_D6D9DE));
        // The icon and text color follow the liked flag, so a rebind after liking updates both.
        Drawable like_icon = mContext.getResources()
                .getDrawable(item.isLike() ? R.mipmap.ic_like : R.mipmap.ic_dianzan);
        // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set from
        // its minimum size.
        like_icon.setBounds(0, 0, like_icon.getMinimumWidth(), like_icon.getMinimumHeight());
        tvLike.setCompoundDrawables(like_icon, null, null, null);

        holder.setText(R.id.tvTime,
                       TimeUtils.getMsgFormatTime(item.getSpeakTime()));

        final TextView tvContent = holder.getView(R.id.tvContent);
        String content = item.getContent();
        int speakType = item.getSpeakType();
        // An indirect reply is shown through the reply_content format with the target name styled.
        // The spans assume the name starts at character 2 of the formatted text and need a
        // non-null name, since its length sets where they end.
        if (CommentInfo.SpeakType.INDIRECT_RESPONSE.getValue() == speakType) {
            String toUserName = item.getToUserName();
            String fullContent = String.format(mContext.getString(R.string.reply_content), toUserName, content);
            SpannableString ss = new SpannableString(fullContent);
            // All three spans cover [2, 2 + name length); for a name of 3 characters that is 2 to
            // 5, made normal weight, 12sp and a fixed color.
            ss.setSpan(new StyleSpan(Typeface.NORMAL),
                    2,
                    toUserName.length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(12, true),
                    2,
                    toUserName.length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This span is end-inclusive, so text inserted right after the name would take the
            // color too.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3D80FF")),
                    2,
                    toUserName.length() + 2,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvContent.setText(ss);
        } else {
            tvContent.setText(content);
        }
        holder.setViewVisibility(R.id.tvCount, View.GONE);
        // The divider is hidden only under the last reply.
        holder.setViewVisibility(R.id.dividerLine, (position == mData.size() - 1 ? View.GONE : View.VISIBLE));

        final RelativeLayout rlRoot = holder.getView(R.id.rlRoot);
        // Padding is read before the background change and reapplied after it, because setting a
        // background resource can replace padding with the drawable's own padding.
        int paddingLeft = rlRoot.getPaddingLeft();
        int paddingTop = rlRoot.getPaddingTop();
        int paddingRight = rlRoot.getPaddingRight();
        int paddingBottom = rlRoot.getPaddingBottom();
        // The last row gets a background with bottom corners, and other rows a side-shadow
        // background.
        holder.setBackgrounResource(R.id.rlRoot,
                                    (position == mData.size() - 1 ? R.drawable.shadow_white_bottom_corner10
                                                                  : R.drawable.shadow_left_right));
        rlRoot.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
        // The layout's own margins are kept on first bind so that non-last rows can restore them.
        if (tvContent.getTag(R.id.tvContent) == null) {
            tvContent.setTag(R.id.tvContent, new int[]{layoutParams.leftMargin, layoutParams.topMargin,
                    layoutParams.rightMargin, layoutParams.bottomMargin});
        }
        int[] defaultMargins = (int[]) tvContent.getTag(R.id.tvContent);
        // The last row gets zero side margins, 10dp above and 15dp below. Other rows get back the
        // saved margins, which is needed because a recycled view may have last been bound as the
        // last row.
        if (position == mData.size() - 1) {
            layoutParams.setMargins(0, UIUitls.dp2px(mContext, 10), 0, UIUitls.dp2px(mContext, 15));
            tvContent.setLayoutParams(layoutParams);
        } else {
            layoutParams.setMargins(defaultMargins[0], defaultMargins[1], defaultMargins[2], defaultMargins[3]);
            tvContent.setLayoutParams(layoutParams);
        }

        // Opens the speaker's profile with the user id as a string extra. Nothing happens unless
        // the context is a BasePresenterActivity.
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PersonalCenterActivity.class);
                intent.putExtra("id", String.valueOf(item.getSpeakUserId()));
                if (mContext instanceof BasePresenterActivity) {
                    ((BasePresenterActivity) mContext).jumpToActivity(intent);
                }
            }
        });

        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A like request is sent only when the item is not liked yet. Otherwise a toast
                // says it was already liked.
                if (!item.isLike()) {
                    MofunNet.getInstance()
                            .like(LikeType.COMMENT.getValue(),
                                  item.getSpeakId(),
                                  new MoFunHttpCallback<Void>() {
                                      @Override
                                      public void onSuccess(Void data) {
                                          // The flip always sets the flag to true here, because
                                          // this path runs only for unliked items. The count goes
                                          // up by one locally rather than being reloaded.
                                          item.setLike(!item.isLike());
                                          item.setLikeCount(item.getLikeCount() + 1);
                                          // The position captured at bind time is rebound so the
                                          // icon, color and count redraw.
                                          notifyItemChangedWrapper(position);
                                      }

                                      @Override
                                      public void Failure(ApiResponse failure) {
                                          ThaLog.e(TAG,
                                                  "like Failure errCode:" + failure.errCode +
                                                          ", errInfo:" + failure.errInfo);
                                          // The server's error text is shown only when it is
                                          // non-empty, and it is always logged.
                                          if(!TextUtils.isEmpty(failure.errInfo)){
                                              ToastUtil.showToast(mContext, failure.errInfo);
                                          }
                                      }

                                      @Override
                                      public void NetError() {
                                          // Network failures show a generic network error toast
                                          // and leave the item unchanged.
                                          ThaLog.e(TAG, "like NetError");
                                          ToastUtil.showToast(mContext,
                                                  mContext.getString(R.string.common_str_neterr_msg));

                                      }
                                  });
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.str_has_liked));
                }
            }
        });
    }
}
