/*
 * Lists ranking rows, or a single status row when the list is empty. getItemCount and
 * getItemViewType both test the same list: when it is empty they report one row using the empty
 * layout. onBindViewHolder sends that row to isShowEmptyView, which shows the empty or error state
 * from the presenter's state code and positions the view after layout. Rows with data go through
 * the base binding into convert, where the current user's row is tinted.
 */
package com.melsania.mofun.adapter.goal;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.base.BaseRecyclerViewAdapter;
import com.melsania.mofun.base.GoalViewHolder;
import com.melsania.mofun.entity.goal.RankUserInfo;
import com.melsania.mofun.mvp.presenter.SignCardPresenter;
import com.melsania.mofun.utils.GlideUtil;
import com.melsania.mofun.view.emptyview.EmptyView;
import com.melsania.thanos.utils.UrlUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * The encouragement ranking of a goal (objective.EncourageValueService.ranklist). The current user's
 * row, marked with isMe, is tinted. Uses the same single-row empty state as DiaryAdapter and
 * GrassAdapter.
 */
public class RankAdapter extends BaseRecyclerViewAdapter<RankUserInfo> {

    /**
     * View types are layout ids, because the base adapter inflates viewType directly as a layout.
     */
    private static final int EMPTY_DATA = R.layout.item_empty_data;
    private static final int NORMAL_DATA = R.layout.goal_item_rank;
    private static final int EMPTY_ITEM_COUNT = 1;

    private Context mContext;
    private List<RankUserInfo> mData;
    private SignCardPresenter mPresenter;

    public RankAdapter(Context context, List<RankUserInfo> data, SignCardPresenter presenter) {
        super(context, data);
        this.mContext = context;
        // This is the same list reference the base adapter holds, so the emptiness checks here see
        // changes made to that list.
        this.mData = data;
        this.mPresenter = presenter;
    }

    @Override
    public void convert(GoalViewHolder holder, RankUserInfo item, int position) {
        if (item != null) {
            // Resource 0 clears the tint, so a recycled view that once showed the current user's
            // row does not keep it.
            holder.itemView.setBackgroundResource(item.isMe() ? R.color.goal_rank_me_bg : 0);
            holder.setText(R.id.tvRank, String.valueOf(item.getRank()));
            // The avatar URL is wrapped for a 64x64 image.
            String imgUrl = UrlUtils.ossUrlWraper(mContext, item.getHeadImg(), 64, 64);
            RoundedImageView ivAvatar = (RoundedImageView) holder.getView(R.id.ivAvatar);
            new GlideUtil().showRoundedImage(mContext, imgUrl, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default, ivAvatar);
            holder.setText(R.id.tvName, item.getUserName());
            holder.setText(R.id.tvEncourage, String.format(mContext.getString(R.string.str_format_rank_encourage), item.getParticipatedEventNum()));
            holder.setText(R.id.tvIncomplete, String.format(mContext.getString(R.string.str_format_rank_incomplete), item.getIncompleteDays()));
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row when the list is empty, so the status row can be shown.
        if (mData == null || mData.size() == 0) {
            return EMPTY_ITEM_COUNT;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mData == null || mData.size() == 0) {
            return EMPTY_DATA;
        }
        return NORMAL_DATA;
    }

    @Override
    public void onBindViewHolder(@NonNull GoalViewHolder holder, int position) {
        // With an empty list isShowEmptyView always returns true, so the base binding, which reads
        // the item at position, never runs for the status row.
        if (!isShowEmptyView(holder)) {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Presenter state 3 shows the empty view, 4 the error view whose tap refreshes; the view is then
     * centred in the space the presenter reports.
     */
    private boolean isShowEmptyView(@NonNull GoalViewHolder holder) {
        if (mData != null && mData.size() != 0) {
            return false;
        }
        final EmptyView emptyView = (EmptyView) holder.getView(R.id.empty_view);
        emptyView.builder().setEmptyText(mContext.getString(R.string.str_empty_content));
        // Any state other than 3 or 4 leaves the view as it is and skips positioning.
        switch (mPresenter.getEmptyState()) {
            case 3:
                emptyView.empty().show();
                break;
            case 4:
                emptyView.error().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.autoRefresh();
                    }
                }).show();
                break;
            default:
                return true;
        }
        // Waits for layout, because the view's height is 0 until it has been measured.
        emptyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself so the margin is set once. Below API 16 the listener is not
                // removed and runs on every layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && emptyView.getViewTreeObserver().isAlive()) {
                    emptyView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Centres the view in the reported height, then lifts it by 40 px. For example, a
                // height of 1000 and a view of 400 give (1000 - 400) / 2 - 40 = 260. A view taller
                // than the space gives a negative margin.
                int marginTop = (mPresenter.getEmptyHeight() - emptyView.getHeight()) / 2 - 40;
                // The cast holds only when empty_view is the root of the row's layout.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, marginTop, layoutParams.rightMargin, layoutParams.bottomMargin);
                emptyView.setLayoutParams(layoutParams);
            }
        });
        return true;
    }
}
