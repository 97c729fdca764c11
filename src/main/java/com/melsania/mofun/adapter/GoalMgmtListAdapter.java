/*
 * Binds goal records into RecyclerView rows that show a type icon, a title, participant counts and
 * a status label. The label's look depends on three things: whether the list is past or current,
 * whether the goal is offline, and the user's role. onBindViewHolder sets the icon and title, then
 * setTypeLayout picks a branch and sets visibility, text and colors on the holder's views, calling
 * handleNum for the counts and the prize pool. Holders are recycled, so each branch sets the views
 * it relies on. The holder also keeps the layout's original top margins so that the larger margins
 * used by offline rows can be undone. A tap on any row logs an analytics event and opens the
 * detail screen unless the goal is offline.
 */
package com.melsania.mofun.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.entity.GoalMgmtEntity;
import com.melsania.mofun.utils.glide.GlideRoundTransform;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.utils.ToastUtil;
import com.melsania.thanos.utils.UIUitls;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoalMgmtListAdapter extends RecyclerView.Adapter<GoalMgmtListAdapter.GoalMgmtVH> {
    /**
     * Role codes compared with getRole(); the creator role code, CREATOR, is declared two lines
     * below.
     */
    private final static int PLAYER=20, JUDGE=30, SPECTATOR=40;
    /**
     * Sign status codes from getSignStatus(); any other value shows no result icon on the current
     * list and is shown as a failure on the past list.
     */
    private final static int GOALFAILURE=32, GOALSUCCESS=31;
    /**
     * SINGLES and MULTIPLE are goal type codes from getType(), while CREATOR is a role code, so
     * MULTIPLE and PLAYER share the value 20 but are never compared against the same field.
     */
    private final static int SINGLES=10, MULTIPLE =20, CREATOR =10;
    private final static int ITEM_NORMAL = 1;
    private final static int ITEM_HEADER = 2;
    private List<GoalMgmtEntity.GoalMap> data;
    private Activity mActivity;
    /**
     * Fixed at construction; true switches every row to the finished-goal layout and the history
     * analytics event.
     */
    private boolean isPast;
    public GoalMgmtListAdapter(Activity activity, List<GoalMgmtEntity.GoalMap> list, boolean isPast){
        this.mActivity = activity;
        this.data=list;
        this.isPast=isPast;
    }
    @NonNull
    @Override
    public GoalMgmtVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= null;
        // One layout serves every viewType.
        view=LayoutInflater.from(mActivity).inflate(R.layout.goalmanagement_item, parent, false);

        GoalMgmtVH vh= new GoalMgmtVH(view,viewType);
        return vh;

    }

    @Override
    public void onBindViewHolder(@NonNull GoalMgmtVH holder, int position) {
        GoalMgmtEntity.GoalMap entity=data.get(position);
        // A type other than SINGLES or MULTIPLE loads no icon, so a recycled holder keeps the
        // previous row's image.
        if(entity.getObjective().getType()== SINGLES){
            Glide.with(mActivity).load(R.mipmap.ic_personal).transform(new GlideRoundTransform(mActivity,0)).into(holder.typeIv);
        }else if(entity.getObjective().getType()== MULTIPLE){
            Glide.with(mActivity).load(R.mipmap.ic_group).transform(new GlideRoundTransform(mActivity,0)).into(holder.typeIv);
        }
        holder.titleTv.setText(entity.getObjective().getName());
        setTypeLayout(entity,holder,position);

    }



    /**
     * Chooses one of four layouts: current offline, current by role, past offline, past by role.
     * Each branch sets the visibility of the views it touches, because the holder may still carry
     * the state of an earlier row.
     */
    private void setTypeLayout(GoalMgmtEntity.GoalMap entity,GoalMgmtVH holder,int position){
        // Restore the margins captured when the holder was created; the offline branches raise
        // both to 27.5dp, and without this reset a recycled holder would keep that offset on a
        // non-offline row.
        ConstraintLayout.LayoutParams typeParams= (ConstraintLayout.LayoutParams) holder.typeIv.getLayoutParams();
        typeParams.topMargin=holder.typeIvTopMargin;
        holder.typeIv.setLayoutParams(typeParams);
        ConstraintLayout.LayoutParams titleParams= (ConstraintLayout.LayoutParams) holder.titleTv.getLayoutParams();
        titleParams.topMargin=holder.titleTvTopMargin;
        holder.titleTv.setLayoutParams(titleParams);
        if(!isPast){
            // On current rows the success count is always hidden; handleNum also keeps it hidden
            // here because isPast is false.
            holder.successTv.setVisibility(View.GONE);
            if(entity.getObjective().isOffline()){ //已下线
                holder.numRl.setVisibility(View.GONE);
                holder.bonuspoolTv.setVisibility(View.GONE);
                holder.progressBg.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.holidaysLeftTv.setVisibility(View.GONE);
                holder.progressTv.setVisibility(View.GONE);
                holder.goalResultIv.setVisibility(View.GONE);
                holder.diaryTypeTv.setText(mActivity.getResources().getString(R.string.offline_text));
                holder.diaryTypeTv.setBackgroundResource(0);
                holder.diaryTypeTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                holder.diaryTypeTv.setTextColor(mActivity.getResources().getColor(R.color.empty_tip));
                holder.diaryTypeTv.setEnabled(false);
                holder.progressPrizeTv.setVisibility(View.GONE);
                // With the count row hidden, push the icon and title down by 27.5dp, converted to
                // pixels for the layout params.
                ConstraintLayout.LayoutParams layoutParams1= (ConstraintLayout.LayoutParams) holder.typeIv.getLayoutParams();
                layoutParams1.topMargin=UIUitls.dp2px(mActivity,27.5f);
                holder.typeIv.setLayoutParams(layoutParams1);
                ConstraintLayout.LayoutParams layoutParams2= (ConstraintLayout.LayoutParams) holder.titleTv.getLayoutParams();
                layoutParams2.topMargin=UIUitls.dp2px(mActivity,27.5f);
                holder.titleTv.setLayoutParams(layoutParams2);
            }else{
                // Spectator or judge: counts and pool are shown, progress is hidden, and the label is a
                // disabled, plain onlooker text.
                if(entity.getUserObjective().getRole()==SPECTATOR||entity.getUserObjective().getRole()==JUDGE){ //旁观者
                    holder.numRl.setVisibility(View.VISIBLE);
                    holder.bonuspoolTv.setVisibility(View.VISIBLE);
                    holder.progressBg.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.holidaysLeftTv.setVisibility(View.GONE);
                    holder.progressTv.setVisibility(View.GONE);
                    holder.goalResultIv.setVisibility(View.GONE);
                    // handleNum decides which counts appear from the goal type and fills in the
                    // prize pool text.
                    handleNum(entity,holder,entity.getObjective().getType()== SINGLES);
                    holder.diaryTypeTv.setTextColor(mActivity.getResources().getColor(R.color.onlooker_textcolor));
                    holder.diaryTypeTv.setText(mActivity.getResources().getString(R.string.onlookertext));
                    holder.diaryTypeTv.setBackgroundResource(0);
                    holder.diaryTypeTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    holder.diaryTypeTv.setEnabled(false);
                    holder.progressPrizeTv.setVisibility(View.GONE);
                }else if(entity.getUserObjective().getRole()==CREATOR||entity.getUserObjective().getRole()==PLAYER){ //创建者/参赛者
                    holder.numRl.setVisibility(View.VISIBLE);
                    holder.bonuspoolTv.setVisibility(View.VISIBLE);
                    holder.progressBg.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.holidaysLeftTv.setVisibility(View.VISIBLE);
                    holder.progressTv.setVisibility(View.VISIBLE);
                    holder.progressPrizeTv.setVisibility(View.GONE);
                    // The bar's maximum is the goal's required sign count and its progress is the
                    // user's count, so 7 of 21 fills a third.
                    holder.progressBar.setMax(entity.getObjective().getSignNumber());//总进度
                    holder.progressBar.setProgress(entity.getUserObjective().getSignCount());//当前进度

                    // Only the two result codes show an icon; any other status hides it so that a
                    // recycled icon does not linger.
                    if (entity.getUserObjective().getSignStatus() == GOALSUCCESS) {   //success
                        holder.goalResultIv.setVisibility(View.VISIBLE);
                        Glide.with(mActivity).load(R.mipmap.goal_success).transform(new GlideRoundTransform(mActivity,0)).into(holder.goalResultIv);
                    } else if (entity.getUserObjective().getSignStatus()== GOALFAILURE) {  //failure
                        holder.goalResultIv.setVisibility(View.VISIBLE);
                        Glide.with(mActivity).load(R.mipmap.goal_fail).transform(new GlideRoundTransform(mActivity,0)).into(holder.goalResultIv);
                    }else{
                        holder.goalResultIv.setVisibility(View.GONE);
                    }
                    holder.holidaysLeftTv.setText(String.format(mActivity.getResources().getString(R.string.holidaysleft),entity.getUserObjective().getHolidaysLeft()));

                    // Number of digits in the sign count, so the span colors only the count before
                    // the slash: 7 and 21 give "7/21" with size 1 coloring "7", while 12 gives
                    // size 2 coloring "12".
                    int size = String.valueOf(entity.getUserObjective().getSignCount()).length();
                    StringBuilder progressSb=new StringBuilder(String.valueOf(entity.getUserObjective().getSignCount())).append("/").append(entity.getObjective().getSignNumber());
                    SpannableStringBuilder builder = new SpannableStringBuilder(progressSb.toString());
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_3D80FF));
                    builder.setSpan(foregroundColorSpan, 0, size, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.progressTv.setText(builder);
                    // The goal has not started yet, so the label is a disabled blue text rather
                    // than a button.
                    if(entity.getObjective().isTomorrow()){ //明天开始
                        holder.diaryTypeTv.setTextColor(mActivity.getResources().getColor(R.color.color_3D80FF));
                        holder.diaryTypeTv.setText(mActivity.getResources().getString(R.string.tomorrow_start));
                        holder.diaryTypeTv.setBackgroundResource(0);
                        holder.diaryTypeTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        holder.diaryTypeTv.setEnabled(false);
                        handleNum(entity,holder,entity.getObjective().getType()== SINGLES);
                    }else{
                        // Not signed today: the label becomes an enabled blue button that opens
                        // the detail screen with the goal's id and name.
                        if(!entity.getUserObjective().isSigned()){ //未签到
                            holder.diaryTypeTv.setTextColor(Color.WHITE);
                            holder.diaryTypeTv.setText(mActivity.getResources().getString(R.string.write_diary_title));
                            holder.diaryTypeTv.setBackgroundResource(R.drawable.shape_blue_corner13);
                            holder.diaryTypeTv.setGravity(Gravity.CENTER);
                            holder.diaryTypeTv.setEnabled(true);
                            // The listener is set only in this branch; the other branches disable
                            // the label instead, and a disabled view does not deliver clicks.
                            holder.diaryTypeTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                            holder.diaryTypeTv.setEnabled(false);
                                    Intent intent = new Intent(mActivity, GoalDetailActivity.class);
                                    intent.putExtra("id", entity.getObjective().getId());
                                    intent.putExtra("name", entity.getObjective().getName());
                                    mActivity.startActivity(intent);
                            holder .diaryTypeTv.setEnabled(true);
                                }
                            });
                            handleNum(entity,holder,entity.getObjective().getType()== SINGLES);
                        }else{
                            holder.diaryTypeTv.setTextColor(Color.WHITE);
                            holder.diaryTypeTv.setText(mActivity.getResources().getString(R.string.signed));
                            holder.diaryTypeTv.setBackgroundResource(R.drawable.shape_blue_3f_corner13);
                            holder.diaryTypeTv.setGravity(Gravity.CENTER);
                            holder.diaryTypeTv.setEnabled(false);
                            handleNum(entity,holder,entity.getObjective().getType()== SINGLES);
                        }
                    }

                }
            }
        }else{ //past
            // On past rows the progress views, result icon and remaining-holidays text are always
            // hidden, and the label is always disabled, whatever the role.
            holder.progressBg.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.goalResultIv.setVisibility(View.GONE);
            holder.holidaysLeftTv.setVisibility(View.GONE);
            holder.progressTv.setVisibility(View.GONE);
            holder.successTv.setVisibility(View.GONE);
            holder.diaryTypeTv.setEnabled(false);
            // A past offline goal shows only the grey offline text and moves the icon and title
            // down, the same way the current offline branch does.
            if(entity.getObjective().isOffline()){ //已下线
                holder.numRl.setVisibility(View.GONE);
                holder.bonuspoolTv.setVisibility(View.GONE);
                holder.diaryTypeTv.setTextColor(mActivity.getResources().getColor(R.color.empty_tip));
                holder.diaryTypeTv.setText(mActivity.getResources().getString(R.string.offline_text));
                holder.diaryTypeTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                holder.diaryTypeTv.setBackgroundResource(0);
                holder.progressPrizeTv.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams layoutParams1= (ConstraintLayout.LayoutParams) holder.typeIv.getLayoutParams();
                layoutParams1.topMargin=UIUitls.dp2px(mActivity,27.5f);
                holder.typeIv.setLayoutParams(layoutParams1);
                ConstraintLayout.LayoutParams layoutParams2= (ConstraintLayout.LayoutParams) holder.titleTv.getLayoutParams();
                layoutParams2.topMargin=UIUitls.dp2px(mActivity,27.5f);
                holder.titleTv.setLayoutParams(layoutParams2);
            }else{
                holder.numRl.setVisibility(View.VISIBLE);
                holder.bonuspoolTv.setVisibility(View.VISIBLE);
                holder.progressPrizeTv.setVisibility(View.VISIBLE);
                // handleNum runs after the visibility calls above and, with isPast true, hides
                // bonuspoolTv again and shows successTv for multi-person goals, so its settings
                // are the ones that remain.
                handleNum(entity,holder,entity.getObjective().getType()== SINGLES);

                // Any role other than CREATOR or PLAYER, including SPECTATOR and JUDGE, gets the
                // spectator "over" text.
                if(entity.getUserObjective().getRole()!=CREATOR&&entity.getUserObjective().getRole()!=PLAYER){ //旁观者 (过去)
                    holder.diaryTypeTv.setTextColor(mActivity.getResources().getColor(R.color.empty_tip));
                    holder.diaryTypeTv.setGravity(Gravity.RIGHT|Gravity.TOP);
                    holder.diaryTypeTv.setText(mActivity.getResources().getString(R.string.spectator_over));
                    holder.diaryTypeTv.setBackgroundResource(0);
                }else{   //创建者/参赛者(过去)
                    // Only GOALSUCCESS counts as a success; GOALFAILURE or any other status shows
                    // the failure text.
                    if(entity.getUserObjective().getSignStatus()==GOALSUCCESS){
                        holder.diaryTypeTv.setTextColor(mActivity.getResources().getColor(R.color.color_3D80FF));
                        holder.diaryTypeTv.setGravity(Gravity.RIGHT|Gravity.TOP);
                        holder.diaryTypeTv.setText(mActivity.getResources().getString(R.string.goal_success));
                        holder.diaryTypeTv.setBackgroundResource(0);
                    } else {
                        holder.diaryTypeTv.setTextColor(mActivity.getResources().getColor(R.color.color_676767));
                        holder.diaryTypeTv.setGravity(Gravity.RIGHT|Gravity.TOP);
                        holder.diaryTypeTv.setText(mActivity.getResources().getString(R.string.goal_failure));
                        holder.diaryTypeTv.setBackgroundResource(0);
                    }
                }

                // -1 marks a prize that is still being calculated; other amounts are in
                // hundredths, so 1234 becomes "+12.34" and 0 becomes "+0.00".
                if(entity.getUserObjective().getWinAmount()==-1){
                    holder.progressPrizeTv.setTextColor(mActivity.getResources().getColor(R.color.prize_calculation));
                        holder.progressPrizeTv.setText(mActivity.getResources().getString(R.string.prize_calculation));
                    }else{
                        String prize_str=String.format("%.2f", Double.valueOf(entity.getUserObjective().getWinAmount())/100);
                        holder.progressPrizeTv.setTextColor(mActivity.getResources().getColor(R.color.color_676767));
                        holder.progressPrizeTv.setText("+"+prize_str);
                    }
            }
        }

        // Set again on every bind, which replaces the listener left by the holder's previous row,
        // so the captured entity always matches the row being shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.itemView.setEnabled(false);
                Map<String, String> param = new HashMap();
                param.put("id", String.valueOf(entity.getObjective().getId()));
                // isPast selects the event name; the goal id is sent as a string parameter.
                if(isPast){
                    ThaAnalytics.onControlEvent("index_target_history", "target", param);
                }else {
                    ThaAnalytics.onControlEvent("index_target_processing", "target", param);
                }
                // An offline goal shows a toast instead of opening the detail screen.
                if(!entity.getObjective().isOffline()) {
                    Intent intent = new Intent(mActivity, GoalDetailActivity.class);
                    intent.putExtra("id", entity.getObjective().getId());
                    mActivity.startActivity(intent);
                }else{
                    ToastUtil.showToast(mActivity,mActivity.getResources().getString(R.string.offline_toast));
                }
                holder.itemView.setEnabled(true);
            }
        });

    }

    /**
     * Single-person goals show only the spectator count. Multi-person goals show the participant
     * and spectator counts, plus the living (success) count on past lists only. The pool text is
     * filled on current lists, and the pool view is hidden on past lists.
     */
    private void handleNum(GoalMgmtEntity.GoalMap entity,GoalMgmtVH holder, boolean isSingle) {
        if(isSingle){
            holder.participateTv.setVisibility(View.GONE);
            holder.onlookerTv.setVisibility(View.VISIBLE);
            holder.onlookerTv.setText(String.format(mActivity.getResources().getString(R.string.onlookernum), entity.getObjective().getSpectatorCount()));
        }else{
            holder.participateTv.setVisibility(View.VISIBLE);
            holder.onlookerTv.setVisibility(View.VISIBLE);
            if(isPast){
                holder.successTv.setVisibility(View.VISIBLE);
            }else {
                holder.successTv.setVisibility(View.GONE);
            }
            holder.participateTv.setText(String.format(mActivity.getResources().getString(R.string.participatenum),entity.getObjective().getPlayerCount()));
            holder.successTv.setText(String.format(mActivity.getResources().getString(R.string.successnum),entity.getObjective().getLivingCount()));
            holder.onlookerTv.setText(String.format(mActivity.getResources().getString(R.string.onlookernum),entity.getObjective().getSpectatorCount()));
        }
        if(!isPast){
            // Integer division drops the hundredths, so 1999 is shown as 19.
            int bonuspoolPrize=entity.getObjective().getPoolAmount()/100;
            holder.bonuspoolTv.setText(String.format(mActivity.getResources().getString(R.string.bonuspoolnum),String.valueOf(bonuspoolPrize) ));
        }else{
            holder.bonuspoolTv.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up every row view once and records the title and icon margins for setTypeLayout to
     * restore.
     */
    public class GoalMgmtVH extends RecyclerView.ViewHolder{
        ImageView typeIv, goalResultIv;
        TextView titleTv, diaryTypeTv, participateTv, onlookerTv, bonuspoolTv, successTv, holidaysLeftTv, progressTv, progressPrizeTv;
        View progressBg;
        ProgressBar progressBar;
        LinearLayout numRl;
        int typeIvTopMargin, titleTvTopMargin;

        public GoalMgmtVH(@NonNull View itemView, int type) {
            super(itemView);
            typeIv=itemView.findViewById(R.id.type_iv);
            titleTv=itemView.findViewById(R.id.title_tv);
            // Read before any bind, so these values come from the inflated layout, not from a
            // margin changed by an offline row.
            typeIvTopMargin=((ConstraintLayout.LayoutParams) typeIv.getLayoutParams()).topMargin;
            titleTvTopMargin=((ConstraintLayout.LayoutParams) titleTv.getLayoutParams()).topMargin;
            diaryTypeTv=itemView.findViewById(R.id.diary_type_tv);
            numRl=itemView.findViewById(R.id.num_ll);
            progressPrizeTv = itemView.findViewById(R.id.progress_prize_tv);
            participateTv=itemView.findViewById(R.id.participate_tv);
            onlookerTv=itemView.findViewById(R.id.onlooker_tv);
            successTv=itemView.findViewById(R.id.successnum_tv);
            bonuspoolTv=itemView.findViewById(R.id.bonuspool_tv);
            progressBg=itemView.findViewById(R.id.progress_bg);
            progressBar=itemView.findViewById(R.id.progress_bar);
            holidaysLeftTv=itemView.findViewById(R.id.holidaysLeft_tv);
            progressTv=itemView.findViewById(R.id.progress_tv);
            goalResultIv=itemView.findViewById(R.id.goal_result_iv);
        }

    }


}
