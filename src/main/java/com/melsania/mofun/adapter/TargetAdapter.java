/*
 * Shows each TargetEntity as a card with an image, a type badge, a name, player and spectator
 * counts and a pool amount. Tapping a card opens GoalDetailActivity with the entity id and logs an
 * analytics event. The context is taken from the parent in onCreateViewHolder, so binding and
 * clicks rely on a holder having been created first. Glide loads each card image and clears it
 * again when the row is recycled.
 */
package com.melsania.mofun.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.entity.home.TargetEntity;
import com.melsania.mofun.utils.MoneyUtil;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.utils.UrlUtils;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TargetAdapter extends RecyclerView.Adapter<TargetAdapter.VH>{
    /**
     * Kept by reference from the constructor; getItemCount reads its live size, so callers
     * changing it must notify the adapter. It must not be null.
     */
    private List<TargetEntity> mDatas;
    /**
     * Set in onCreateViewHolder rather than the constructor; it stays null until the first holder
     * is created.
     */
    private Context mContext;

    public TargetAdapter(List<TargetEntity> datas) {
        mDatas = datas;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final TargetEntity entity = mDatas.get(position);
        // The bind-time position is captured for the 1-based analytics index sent in
        // gotoTargetDetails.
        holder.itemView.setOnClickListener(v -> gotoTargetDetails(entity, position));
        // The image is requested at 690x388 through UrlUtils.ossUrlWraper, and the same
        // placeholder is shown while loading and on error.
        Glide.with(mContext).load(UrlUtils.ossUrlWraper(mContext, entity.picture, 690, 388)).placeholder(R.mipmap.ic_default_rectrangle2).error(R.mipmap.ic_default_rectrangle2).into(holder.contentImg);
        // 10: personal target, 20: group target
        if (entity.type == 10) {
            holder.targetTypeImg.setVisibility(View.VISIBLE);
            holder.targetTypeImg.setImageResource(R.mipmap.ic_personal);
            holder.keepNum.setVisibility(View.GONE);
        } else if(entity.type == 20) {
            holder.targetTypeImg.setVisibility(View.VISIBLE);
            holder.targetTypeImg.setImageResource(R.mipmap.ic_group);
            holder.keepNum.setVisibility(View.VISIBLE);
        } else {
            holder.targetTypeImg.setVisibility(View.GONE);
        }
        holder.contentTxt.setText(entity.name);
        // The format string gets playerCount as its only argument; the watch count below uses
        // spectatorCount the same way.
        String keepNumText = String.format(mContext.getResources().getString(R.string.common_format_keep_num), entity.playerCount);
        holder.keepNum.setText(keepNumText);
        String watchNumText = String.format(mContext.getResources().getString(R.string.common_format_watch_num), entity.spectatorCount);
        holder.watchNum.setText(watchNumText);
        Typeface goalPayNumTypeface = Typeface.createFromAsset(mContext.getAssets(),"fonts/goal_pay_num.ttf");
        holder.rewardNum.setTypeface(goalPayNumTypeface);
        // Concatenating with an empty string turns the MoneyUtil.fenToYuanRound result into text.
        holder.rewardNum.setText("" + MoneyUtil.fenToYuanRound(entity.poolAmount));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is stored for the Glide, resource and startActivity calls made
        // later.
        mContext = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View target_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.target_item,parent,false);
        return new VH(target_item);
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        super.onViewRecycled(holder);
        if (holder.contentImg != null) {
            // Clearing cancels any pending load, so a reused row does not briefly show the
            // previous item's picture.
            Glide.clear(holder.contentImg);
        }
    }

    /**
     * Looks up each child view once per inflated item so binding does not search the layout again.
     */
    static class VH extends RecyclerView.ViewHolder{
        ImageView contentImg;
        ImageView targetTypeImg;
        TextView contentTxt;
        TextView keepNum;
        TextView watchNum;
        TextView rewardNum;

        public VH(View itemView) {
            super(itemView);
            contentImg = itemView.findViewById(R.id.target_content_img);
            targetTypeImg = itemView.findViewById(R.id.target_target_type);
            contentTxt = itemView.findViewById(R.id.target_content_txt);
            keepNum = itemView.findViewById(R.id.target_keep_num);
            watchNum = itemView.findViewById(R.id.target_watch_num);
            rewardNum = itemView.findViewById(R.id.target_reward_num);
        }
    }


    private void gotoTargetDetails(TargetEntity entity, int position) {
        Intent intent = new Intent(mContext, GoalDetailActivity.class);
        intent.putExtra("id", entity.id);
        mContext.startActivity(intent);
        Map<String, String> params = new HashMap<>();
        // The index is 1-based: a tap on position 0 logs "1".
        params.put("index", position+1+"");
        params.put("id", entity.id+"");
        ThaAnalytics.onControlEvent("index_recommend",  "recommend_target", params);
    }


}
