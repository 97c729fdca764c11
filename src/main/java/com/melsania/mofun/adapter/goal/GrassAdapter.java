/*
 * A RecyclerView adapter for "grass" goods rows, each showing a rounded picture and a title, with
 * one placeholder row when the list is null or empty. It uses the same scheme as the diary list:
 * the count and view type both test for emptiness, the placeholder row skips the base binding, and
 * the empty view is configured and vertically centred from the presenter's state and height. Data
 * rows add a 10dp top margin on the first item and a 5dp bottom margin on the last.
 */
package com.melsania.mofun.adapter.goal;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.base.BaseRecyclerViewAdapter;
import com.melsania.mofun.base.GoalViewHolder;
import com.melsania.mofun.entity.goal.GrassGoodsInfo;
import com.melsania.mofun.mvp.presenter.PlantGrassPresenter;
import com.melsania.mofun.utils.GlideUtil;
import com.melsania.mofun.view.emptyview.EmptyView;
import com.melsania.thanos.utils.UIUitls;
import com.melsania.thanos.utils.UrlUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class GrassAdapter extends BaseRecyclerViewAdapter<GrassGoodsInfo> {

    private static final String TAG = "GrassAdapter";

    private static final int EMPTY_DATA = R.layout.item_empty_data;

    private Context mContext;
    private List<GrassGoodsInfo> mData;
    private PlantGrassPresenter mPresenter;

    /**
     * The layout ids serve as view types, keeping the empty and goods rows distinct.
     */
    private static final int NORMAL_DATA = R.layout.goal_item_grass;
    private static final int EMPTY_ITEM_COUNT = 1;

    public GrassAdapter(Context context, List<GrassGoodsInfo> data, int layoutId, PlantGrassPresenter presenter) {
        super(context, data, layoutId);
        this.mContext = context;
        this.mData = data;
        this.mPresenter = presenter;
    }

    public GrassAdapter(Context context, List<GrassGoodsInfo> data, PlantGrassPresenter presenter) {
        super(context, data);
        this.mContext = context;
        this.mData = data;
        this.mPresenter = presenter;
    }

    @Override
    public void convert(GoalViewHolder holder, GrassGoodsInfo item, int position) {
        if (item != null) {
            boolean isFirstItem = position == 0;
            // Stays false when mData is null.
            boolean isLastItem = mData != null && position == mData.size() - 1;

            RecyclerView.LayoutParams itemLa = (RecyclerView.LayoutParams) ((LinearLayout) holder.getView(R.id.llRoot)).getLayoutParams();
            // Both margins are written on every bind, with 0 for middle rows, so recycled holders
            // lose spacing left from a first-row or last-row binding.
            itemLa.setMargins(itemLa.leftMargin, UIUitls.dp2px(mContext, isFirstItem ? 10 : 0), itemLa.rightMargin, isLastItem ? UIUitls.dp2px(mContext, 5) : 0);

            // The picture URL goes through ossUrlWraper with 144 and 144 before loading, and the
            // cover image is the default.
            String imgUrl = UrlUtils.ossUrlWraper(mContext, item.getMainPicUrl(), 144, 144);
            RoundedImageView ivPic = (RoundedImageView) holder.getView(R.id.ivPic);
            GlideUtil imgUtil = new GlideUtil();
            imgUtil.showRoundedImage(mContext, imgUrl, R.mipmap.cover_default_img, R.mipmap.cover_default_img, ivPic);
            holder.setText(R.id.tvTitle, item.getGoodsTitle());
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both report 1 row, for the placeholder.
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
        // Stops the base binding from reading position 0 of an empty list.
        if (!isShowEmptyView(holder)) {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Returns true for any state once the list is empty. Only the two handled states reach the
     * centring listener.
     */
    private boolean isShowEmptyView(@NonNull GoalViewHolder holder) {
        if (mData != null && mData.size() != 0) {
            return false;
        }
        final EmptyView emptyView = (EmptyView) holder.getView(R.id.empty_view);
        emptyView.builder().setEmptyText(mContext.getString(R.string.str_empty_content));
        switch (mPresenter.getEmptyState()) {
            // 无数据
            case 3:
                emptyView.empty().show();
                break;
            // 加载出错，点击重试
            case 4:
                // A tap on the error view triggers a presenter reload.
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
        emptyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed only on JELLY_BEAN or later with a live observer. On
                // older devices it stays registered and recomputes the margin on every layout
                // pass.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && emptyView.getViewTreeObserver().isAlive()) {
                    emptyView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                //emptyView marginTop取与父布局高度差的一半
                int marginTop = (mPresenter.getEmptyHeight() - emptyView.getHeight()) / 2 - 40;
                // For example, a height of 800 and a view of 300 give (800 - 300) / 2 - 40 = 210
                // as the top margin. Only the top margin changes.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) emptyView.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, marginTop, layoutParams.rightMargin, layoutParams.bottomMargin);
                emptyView.setLayoutParams(layoutParams);
            }
        });
        return true;
    }

}
