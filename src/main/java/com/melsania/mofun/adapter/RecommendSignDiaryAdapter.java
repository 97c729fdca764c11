/*
 * Shows diary entries as cards with author, time, sign-in day count, expandable text, preview
 * images, the linked goal, and like and comment counts. Taps lead to the author page, the diary
 * page or the goal page. Most taps also send a ThaAnalytics control event under mAnalyticPageName,
 * with the diary id and an area value naming what was tapped. Setters configure the adapter before
 * display: setMaxNum caps the rows, setAnalyticPageName changes the event page, and
 * setShowHeaderImg turns the avatar on or off, which also changes what a nickname tap does.
 * mContext comes from onCreateViewHolder and is used by binding and by the navigation helpers.
 */
package com.melsania.mofun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.entity.CoverEntity;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.entity.goal.DiaryImgInfo;
import com.melsania.mofun.net.URLContants;
import com.melsania.mofun.utils.NumberUtil;
import com.melsania.mofun.utils.TimeUtil;
import com.melsania.mofun.utils.glide.GlideUtil;
import com.melsania.mofun.view.customgridview.CustomGridView;
import com.melsania.mofun.view.expandabletextview.ExpandableTextView;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendSignDiaryAdapter extends RecyclerView.Adapter<RecommendSignDiaryAdapter.VH> {

    private List<DiaryInfo> mDatas;
    private Context mContext;
    /**
     * Row cap read by getItemCount. The default Integer.MAX_VALUE means there is no cap.
     */
    private int maxNum=Integer.MAX_VALUE;
    private String mAnalyticPageName="index_diary";
    /**
     * When false, the avatar is hidden and a nickname tap opens the diary instead of the author
     * page.
     */
    private boolean showHeaderImg=true;

    public RecommendSignDiaryAdapter(List<DiaryInfo> items) {
        mDatas = items;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final DiaryInfo item = mDatas.get(position);
        if(showHeaderImg){
            holder.headerImgLayout.setVisibility(View.VISIBLE);
            // The avatar URL goes through UrlUtils.ossUrlWraper with 64 and 64 before GlideUtil
            // loads it.
            GlideUtil.getInstance().loadImage(mContext, holder.headerImg, UrlUtils.ossUrlWraper(mContext, item.getHeadImg(), 64, 64));
            holder.headerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPersonalCenter(item);
                }
            });
        }else{
            // When the avatar is hidden, the padding on the name and time views is cleared.
            holder.headerImgLayout.setVisibility(View.GONE);
            holder.username.setPadding(0,0,0,0);
            holder.time.setPadding(0,0,0,0);
        }

        holder.username.setText(item.getNick());
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showHeaderImg){
                    gotoPersonalCenter(item);
                }else{
                    gotoDiartDetail(item);
                }
            }
        });
        holder.time.setText(TimeUtil.formatDotDateTimeShort(item.getCreateTime()));
        // The sign-in count is placed into a localized format string. The like and comment counts
        // below first pass through NumberUtil.withWan.
        String signDay=String.format(mContext.getResources().getString(R.string.common_format_sign_day), item.getSignCount());
        holder.signDay.setText(signDay);
        holder.content.setContent(item.getContent());

        holder.content_warper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDiartDetail(item);
                Map<String, String> paras = new HashMap<>();
                paras.put("id", item.getDiaryId());
                paras.put("area", "content");
                ThaAnalytics.onControlEvent(mAnalyticPageName, "diary", paras);
            }
        });

        // Each image's URL, width and height are copied into a CoverEntity. A new
        // GridImgPreviewAdapter is built on every bind and given a maximum of 3.
        List<DiaryImgInfo> att_list = item.getImgList();
        List<CoverEntity> list = new ArrayList<>();
        for (DiaryImgInfo att : att_list) {
            CoverEntity mediaEntity = new CoverEntity();
            mediaEntity.imgUrl = att.getImgUrl();
            mediaEntity.imgWidth = att.getImgWidth();
            mediaEntity.imgHeight = att.getImgHeight();
            list.add(mediaEntity);
        }
        final GridImgPreviewAdapter adapter = new GridImgPreviewAdapter(holder.customGridView.getContext(), list);
        adapter.setMaxNum(3);
        holder.customGridView.setAdapter(adapter);
        // This callback only logs a "picture" area event for image taps.
        adapter.setImgClickEvent(() -> {
            Map<String, String> paras = new HashMap<>();
            paras.put("id", item.getDiaryId());
            paras.put("area", "picture");
            ThaAnalytics.onControlEvent(mAnalyticPageName, "diary", paras);
        });
        // A tap on empty grid space opens the diary. It reacts only to ACTION_UP, so a single tap
        // triggers the open once rather than on each touch event.
        holder.customGridView.setOnTouchBlankPositionListener(action -> {
            if (action.getAction() == MotionEvent.ACTION_UP) {
                gotoDiartDetail(item);
            }
        });

        // Objective type 10 shows the personal icon and 20 shows the group icon. Any other value
        // hides the icon.
        if(item.getObjectiveType() == 10){
            holder.targetTypeImg.setVisibility(View.VISIBLE);
            holder.targetTypeImg.setImageResource(R.mipmap.ic_personal);
        }else if(item.getObjectiveType() == 20){
            holder.targetTypeImg.setVisibility(View.VISIBLE);
            holder.targetTypeImg.setImageResource(R.mipmap.ic_group);
        }else{
            holder.targetTypeImg.setVisibility(View.GONE);
        }
        holder.targetname.setText(item.getObjectiveName());

        // The goal label is looked up in the row on each bind instead of being kept in the holder.
        // A tap on it logs a target_name event with the objective id, and gotoTargetDetail logs
        // its own index_target event, so one tap sends two events.
        holder.itemView.findViewById(R.id.diary_target_lable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTargetDetail(item);
                Map<String, String> paras = new HashMap<>();
                paras.put("id", item.getObjectiveId() + "");
                ThaAnalytics.onControlEvent(mAnalyticPageName, "target_name", paras);
            }
        });

        String like=String.format(mContext.getResources().getString(R.string.common_format_like_num), NumberUtil.withWan(item.getLikeNum()));
        holder.like.setText(like);
        // Like and comment taps only open the diary page. They log the diary event with area
        // "like" or "comment".
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDiartDetail(item);
                Map<String, String> paras = new HashMap<>();
                paras.put("id", item.getDiaryId());
                paras.put("area", "like");
                ThaAnalytics.onControlEvent(mAnalyticPageName, "diary", paras);
            }
        });

        String commend=String.format(mContext.getResources().getString(R.string.common_format_comment_num), NumberUtil.withWan(item.getCommentNum()));
        holder.commend.setText(commend);
        holder.commend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDiartDetail(item);
                Map<String, String> paras = new HashMap<>();
                paras.put("id", item.getDiaryId());
                paras.put("area", "comment");
                ThaAnalytics.onControlEvent(mAnalyticPageName, "diary", paras);
            }
        });

        // Taps anywhere else on the card open the diary and log area "other".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDiartDetail(item);
                Map<String, String> paras = new HashMap<>();
                paras.put("id", item.getDiaryId());
                paras.put("area", "other");
                ThaAnalytics.onControlEvent(mAnalyticPageName, "diary", paras);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns the smaller of the list size and maxNum, e.g. 10 entries with maxNum 3 give 3
        // rows, while 2 entries give 2.
        int count=mDatas.size();

        return count > maxNum ? maxNum : mDatas.size();
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setAnalyticPageName(String analyticPageName){
        this.mAnalyticPageName=analyticPageName;
    }

    public void setShowHeaderImg(boolean showHeaderImg) {
        this.showHeaderImg = showHeaderImg;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.recommend_diary_item, parent, false);
        return new VH(v);
    }


    /**
     * Caches the card's views once per inflated row so binding does not search the view tree
     * again.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public CardView headerImgLayout;
        public ImageView headerImg;
        public TextView username;
        public TextView time;
        public TextView signDay;
        public ExpandableTextView content;
        public LinearLayout content_warper;
        public CustomGridView customGridView;
        public TextView targetname;
        public ImageView targetTypeImg;
        public TextView like;
        public TextView commend;


        public VH(View itemView) {
            super(itemView);

            headerImgLayout = (CardView) itemView.findViewById(R.id.recommend_diary_header_img_layout);
            headerImg = (ImageView) itemView.findViewById(R.id.recommend_diary_header_img);
            username = (TextView) itemView.findViewById(R.id.recommend_diary_username);
            time = (TextView) itemView.findViewById(R.id.recommend_diary_time);
            signDay = (TextView) itemView.findViewById(R.id.recommend_diary_signday);
            content = (ExpandableTextView) itemView.findViewById(R.id.recommend_diary_content_et);
            content_warper=(LinearLayout)itemView.findViewById(R.id.recommend_diary_content_warper);
            customGridView = (CustomGridView) itemView.findViewById(R.id.recommend_diary_grid);
            targetname = (TextView) itemView.findViewById(R.id.recommend_target_name);
            targetTypeImg = (ImageView) itemView.findViewById(R.id.diary_target_type);
            like= (TextView)itemView.findViewById(R.id.recommend_diary_item_like);
            commend= (TextView)itemView.findViewById(R.id.recommend_diary_item_commend);
        }

    }

    /**
     * Opens the author's user page through Router, with the user id appended as the id parameter.
     */
    private void gotoPersonalCenter(DiaryInfo item){
        Router.openURL(mContext, URLContants.urlAppend("alimfapp://page.mf/router/page/user", "id", item.getUserId() + ""));
    }

    /**
     * Opens GoalDetailActivity with the objective id as the "id" extra. The index_target event it
     * logs carries the diary id, not the objective id.
     */
    private void gotoTargetDetail(DiaryInfo item){
        Intent intent=new Intent(mContext, GoalDetailActivity.class);
        intent.putExtra("id",item.getObjectiveId());
        mContext.startActivity(intent);

        Map<String, String> paras = new HashMap<>();
        paras.put("id", item.getDiaryId());
        ThaAnalytics.onControlEvent("index_target", "target", paras);
    }

    /**
     * Opens the diary page through Router with the diary id as the id parameter. Most tap targets
     * on the card end here.
     */
    private void gotoDiartDetail(DiaryInfo item){
        Router.openURL(mContext, URLContants.urlAppend("alimfapp://page.mf/router/page/diary", "id", item.getDiaryId()));
    }
}
