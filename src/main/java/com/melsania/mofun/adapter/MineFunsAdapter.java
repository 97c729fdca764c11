/*
 * Binds a list of fan records into rows that show avatar, nickname and signature, plus at most one
 * of two follow buttons, and passes clicks to an optional listener. onCreateViewHolder inflates
 * the row and stores the parent's Context in mContext, which onBindViewHolder then uses for
 * resources and image loading, so binding depends on a holder having been created first. The
 * adapter keeps the caller's list reference as given. Button visibility depends on the hideFunsBtn
 * flag, the logged-in user and each record's ifFriend value.
 */
package com.melsania.mofun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.home.QueryFansResDTO;
import com.melsania.sdk.logincenter.manager.UserInfo;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.bumptech.glide.Glide;

import java.util.List;

public class MineFunsAdapter extends RecyclerView.Adapter<MineFunsAdapter.VH> {

    private List<QueryFansResDTO> mDatas;
    /**
     * When true, both follow buttons are hidden on every row, whatever the friendship state.
     */
    private boolean hideFunsBtn;
    /**
     * Assigned in onCreateViewHolder and null until the first holder is created.
     */
    private Context mContext;
    private OnFunsItemClickListener onItemClickListener;

    public MineFunsAdapter(List<QueryFansResDTO> items) {
        mDatas = items;
    }

    public void setHideFunsBtn(boolean hideFunsBtn) {
        this.hideFunsBtn = hideFunsBtn;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        final QueryFansResDTO item = mDatas.get(position);

        // A status of 99 swaps the nickname for the localized unknown-user string; any other
        // status shows item.nick.
        if(item.status == 99){
            holder.nickname.setText(mContext.getResources().getString(R.string.unknow_user));
        }else {
            holder.nickname.setText(item.nick);
        }

        // If the avatar fails to load, the default avatar drawable is shown instead.
        Glide.with(mContext).load(item.headImg).error(R.mipmap.ic_avatar_default).into(holder.headerImg);
        holder.content.setText(item.sign);

        // With no logged-in user, no row counts as the user's own. Otherwise the numeric userId is
        // turned into a string to match the login id, e.g. userId 42 is compared as "42".
        UserInfo userInfo = ThaLogin.getUserInfo();
        boolean isSelf;
        if (userInfo == null) {
            isSelf = false;
        } else {
            isSelf = ThaLogin.getUserInfo().getUserId().equals("" + item.userId);
        }
        // The user's own row and the hidden mode show neither button. Otherwise exactly one button
        // shows: ifFriend == 1 shows followedBtn, and any other value shows followBtn.
        if (hideFunsBtn || isSelf) {
            holder.followBtn.setVisibility(View.GONE);
            holder.followedBtn.setVisibility(View.GONE);
        } else {
            holder.followBtn.setVisibility(item.ifFriend == 1 ? View.GONE : View.VISIBLE);
            holder.followedBtn.setVisibility(item.ifFriend == 1 ? View.VISIBLE : View.GONE);
        }

        // Listeners are attached again on every bind so a recycled holder reports the item it now
        // shows. Type 1 comes from the follow button and type 2 from the followed button.
        holder.followBtn.setOnClickListener(v -> {
            if(onItemClickListener != null){
                onItemClickListener.onFollowClick(item,position,1);
            }
        });
        holder.followedBtn.setOnClickListener(v -> {
            if(onItemClickListener != null){
                onItemClickListener.onFollowClick(item,position,2);
            }
        });
        holder.headerImg.setOnClickListener(v -> {
            if(onItemClickListener != null){
                onItemClickListener.onHeaderClick(item,position);
            }
        });

        // A tap on the nickname reports the same header click as a tap on the avatar.
        holder.nickname.setOnClickListener(v -> {
            if(onItemClickListener != null){
                onItemClickListener.onHeaderClick(item,position);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            if(onItemClickListener != null){
                onItemClickListener.onItemClick(item,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_funs_item, parent, false);
        return new VH(v);
    }


    public static class VH extends RecyclerView.ViewHolder {
        public TextView followBtn;
        public TextView followedBtn;
        public ImageView headerImg;
        public TextView nickname;
        public TextView content;


        public VH(View itemView) {
            super(itemView);

            followBtn = (TextView) itemView.findViewById(R.id.follow_item_btn);
            followedBtn = (TextView) itemView.findViewById(R.id.followed_item_btn);
            headerImg = (ImageView) itemView.findViewById(R.id.funs_item_headerimg);
            nickname = (TextView) itemView.findViewById(R.id.funs_item_nickname);
            content = (TextView) itemView.findViewById(R.id.funs_item_content);

        }

    }

    /**
     * Optional. While it is unset, every click in the row is ignored.
     */
    public void setOnItemClickListener(OnFunsItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnFunsItemClickListener {
        void onItemClick(QueryFansResDTO data, int position);

        void onHeaderClick(QueryFansResDTO data, int position);

        void onFollowClick(QueryFansResDTO data, int position, int type);
    }

}
