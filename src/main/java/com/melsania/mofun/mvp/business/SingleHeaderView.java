/*
 * Fills the header of a single goal: a blurred picture, a type tag, the title, an expandable
 * summary, progress, an amount, the spectator count, a reward row and a result badge. The reward
 * row and badge depend on the user's role and sign status. createView inflates and binds the
 * views, and setData must come after it. A one-time global layout listener records the measured
 * heights of the root and the description. The line-count callback then resizes the image
 * container, so the picture also covers the description once it wraps to MAX_LINE lines. Tapping
 * the description opens GoalDescActivity with the current ObjectiveInfo.
 */
package com.melsania.mofun.mvp.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDescActivity;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.entity.goal.GoalRole;
import com.melsania.mofun.entity.goal.GoalType;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.entity.goal.SignStatus;
import com.melsania.mofun.utils.GlideUtil;
import com.melsania.mofun.utils.MoneyUtil;
import com.melsania.mofun.view.expandabletextview.ExpandableTextView;
import com.melsania.mofun.view.expandabletextview.app.StatusType;
import com.melsania.thanos.utils.UrlUtils;

public class SingleHeaderView implements IDynamicView<ObjectiveInfo> {
    /**
     * Line count at or above which the image area grows by the description's height.
     */
    private static final int MAX_LINE = 2;
    private static final String TAG = "SingleHeaderView";
    private Context context;

    private RelativeLayout rlRoot;
    private RelativeLayout rlImage;
    private ImageView ivPic;
    private ImageView ivTag;
    private ImageView ivGoalState;
    private LinearLayout llJiangLiJinInfo;
    private TextView tvJiangLiJinDesc;
    private TextView tvJiangLiJin;
    private TextView tvTitle;
    private LinearLayout llDesc;
    private ExpandableTextView tvDesc;
    private TextView tvJinDu;
    private TextView tvJiangChi;
    private TextView tvWeiGuan;

    private ObjectiveInfo objectiveInfo;
    /**
     * Written by the line-count callback from the expandable text's canGo flag; it gates taps on
     * llDesc.
     */
    private boolean canGoDesc = false;

    /**
     * Both heights are captured in the first global layout pass and stay 0 until that pass has
     * run.
     */
    private int headerBgHeight = 0;
    private int goalDescHeight = 0;

    public SingleHeaderView(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.goal_single_header, parent, false);
        initView(view);
        return view;
    }

    private void initView(final View view) {
        rlRoot = view.findViewById(R.id.rlRoot);
        rlImage = view.findViewById(R.id.rlImage);
        ivPic = view.findViewById(R.id.ivPic);
        ivTag = view.findViewById(R.id.ivTag);
        ivGoalState = view.findViewById(R.id.ivGoalState);
        llJiangLiJinInfo = view.findViewById(R.id.llJiangLiJinInfo);
        tvJiangLiJinDesc = view.findViewById(R.id.tvJiangLiJinDesc);
        tvJiangLiJin = view.findViewById(R.id.tvJiangLiJin);
        tvTitle = view.findViewById(R.id.tvTitle);
        llDesc = view.findViewById(R.id.llDesc);
        tvDesc = view.findViewById(R.id.tvDesc);
        tvJinDu = view.findViewById(R.id.tvJinDu);
        tvJiangChi = view.findViewById(R.id.tvJiangChi);
        tvWeiGuan = view.findViewById(R.id.tvWeiGuan);

        // Any status other than STATUS_CONTRACT opens the description page; collapsing stays in
        // place.
        tvDesc.setExpandOrContractClickListener(type -> {
            if (!type.equals(StatusType.STATUS_CONTRACT)) {
                goToDescPage();
            }
        }, false);

        tvDesc.setOnGetLineCountListener(new ExpandableTextView.OnGetLineCountListener() {
            @Override
            public void onGetLineCount(int lineCount, boolean canGo) {
                canGoDesc = canGo;
                ViewGroup.LayoutParams layoutParams = rlImage.getLayoutParams();
                // Example: with headerBgHeight 600 and goalDescHeight 80, a two-line summary sets
                // rlImage to 680 px and a one-line summary to 600 px.
                if (lineCount >= MAX_LINE) {
                    layoutParams.height = headerBgHeight + goalDescHeight;
                } else {
                    layoutParams.height = headerBgHeight;
                }
                rlImage.setLayoutParams(layoutParams);
            }
        });
        llDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canGoDesc)
                    goToDescPage();
            }
        });

        rlRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the heights come from the
                // first layout only. The isAlive check is needed because calling remove on a dead
                // observer throws IllegalStateException.
                if (rlRoot.getViewTreeObserver().isAlive()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rlRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        // This is the older API name, used before JELLY_BEAN.
                        rlRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }

                headerBgHeight = rlRoot.getHeight();
                goalDescHeight = tvDesc.getHeight();
            }
        });
    }

    private void goToDescPage() {
        // Only a BasePresenterActivity host can open the page; with any other context a tap does
        // nothing. The extra carries whatever setData last stored, which may be null.
        if (context instanceof BasePresenterActivity) {
            Intent jumpIntent = new Intent(context, GoalDescActivity.class);
            jumpIntent.putExtra("objective_info", objectiveInfo);
            ((BasePresenterActivity) context).jumpToActivity(jumpIntent);
        }
    }

    @Override
    public void setData(ObjectiveInfo data) {
        objectiveInfo = data;

        // The whole block is skipped for a null info or objective, leaving the previous texts in
        // place. The reward and state updates below still run and check for null themselves.
        if (objectiveInfo != null && objectiveInfo.getObjective() != null) {
            String iamgeUrl = UrlUtils.ossUrlWraper(context, objectiveInfo.getObjective().getPicture(), 750, 450);
            new GlideUtil().showBlurredImage(context,iamgeUrl, R.mipmap.ic_default_rectangle, R.mipmap.ic_default_rectangle, ivPic);

            // Types other than MULTIPLE and SINGLES leave ivTag's previous image unchanged.
            if (GoalType.MULTIPLE.getValue() == objectiveInfo.getObjective().getType()) {
                ivTag.setImageResource(R.mipmap.ic_group);
            } else if (objectiveInfo != null && objectiveInfo.getObjective() != null && GoalType.SINGLES.getValue() == objectiveInfo.getObjective().getType()) {
                ivTag.setImageResource(R.mipmap.ic_personal);
            }
            tvTitle.setText(objectiveInfo.getObjective().getName());
            tvDesc.setContent(objectiveInfo.getObjective().getSummary());
            String jinduDes = String.format(context.getResources().getString(R.string.str_format_jindu),
                    objectiveInfo.getObjective().getDaysPassed(),
                    objectiveInfo.getObjective().getDuration());
            tvJinDu.setText(jinduDes.toString());

            // The betting amount is converted by MoneyUtil. When the result contains "元", the part
            // before it is sized 16dp and the part from it to the end 11dp; the true flag makes
            // the size dip. Example: "12.5元" gives position 4, so chars 0–4 are 16dp and char 4 is
            // 11dp.
            String defaultString = MoneyUtil.changeF2YRule2(objectiveInfo.getObjective().getBettingAmount());
            if (!TextUtils.isEmpty(defaultString) && defaultString.contains("元")) {
                int position = defaultString.indexOf("元");

                SpannableString spannableString = new SpannableString(defaultString);
                AbsoluteSizeSpan yAbsoluteSizeSpan = new AbsoluteSizeSpan(16, true);
                spannableString.setSpan(yAbsoluteSizeSpan, 0, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan yunitAbsoluteSizeSpan = new AbsoluteSizeSpan(11, true);
                spannableString.setSpan(yunitAbsoluteSizeSpan, position, defaultString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvJiangChi.setText(spannableString);
            } else {
                // The fallback formats the pool amount, not the betting amount.
                String amount = String.format(context.getResources().getString(R.string.str_format_yuan), (MoneyUtil.changeF2YRule2(objectiveInfo.getObjective().getPoolAmount())));
                tvJiangChi.setText(amount);
            }
            String guanzhong = String.valueOf(objectiveInfo.getObjective().getSpectatorCount());
            tvWeiGuan.setText(guanzhong);
        }

        updateJiangliJinView(objectiveInfo);
        updateGoalStateView(objectiveInfo);
    }


    /**
     * The badge shows only for a CREATOR or PLAYER whose sign status is SUCCESS (success image) or
     * FAILURE (fail image). Any other status hides it again.
     */
    private void updateGoalStateView(ObjectiveInfo data) {
        if (data != null && data.getUserObjective() != null
                && (GoalRole.CREATOR.getValue() == data.getUserObjective().getRole()
                || GoalRole.PLAYER.getValue() == data.getUserObjective().getRole())) {
            ivGoalState.setVisibility(View.VISIBLE);
        } else {
            ivGoalState.setVisibility(View.GONE);
        }

        if (ivGoalState.getVisibility() == View.VISIBLE) {
            // It reaches this point only when the visibility was just set to VISIBLE, which
            // required data and its user objective to be non-null.
            if (SignStatus.SUCCESS.getValue() == data.getUserObjective().getSignStatus()) {
                ivGoalState.setImageResource(R.mipmap.goal_success);
            } else if (SignStatus.FAILURE.getValue() == data.getUserObjective().getSignStatus()) {
                ivGoalState.setImageResource(R.mipmap.goal_fail);
            } else {
                ivGoalState.setVisibility(View.GONE);
            }
        }
    }

    private void updateJiangliJinView(ObjectiveInfo data) {
        boolean isPast;
        // The labels and amount update only for creators, players and spectators; other roles keep
        // the previous texts.
        if (data != null && data.getUserObjective() != null
                && (GoalRole.CREATOR.getValue() == data.getUserObjective().getRole()
                || GoalRole.PLAYER.getValue() == data.getUserObjective().getRole()
                || GoalRole.SPECTATORE.getValue() == data.getUserObjective().getRole())) {

            String jiangligJinDesc = context.getString(R.string.str_winamount);
            // A creator or player with SUCCESS gets the refund label and refund amount. Every
            // other case, including spectators and unsuccessful players, gets the win label and
            // win amount.
            if (SignStatus.SUCCESS.getValue() == data.getUserObjective().getSignStatus()
                    && (GoalRole.CREATOR.getValue() == data.getUserObjective().getRole() || GoalRole.PLAYER.getValue() == data.getUserObjective().getRole())) {

                jiangligJinDesc = context.getString(R.string.str_refundamount);
            }
            tvJiangLiJinDesc.setText(jiangligJinDesc);


            // These defaults stay when the chosen amount is null: the delivery_in_progress text
            // and no icon.
            String jiangLiJin = context.getString(R.string.delivery_in_progress);
            Drawable drawable = null;
            if (SignStatus.SUCCESS.getValue() == data.getUserObjective().getSignStatus()
                    && (GoalRole.CREATOR.getValue() == data.getUserObjective().getRole() || GoalRole.PLAYER.getValue() == data.getUserObjective().getRole())) {
                if (data.getUserObjective().getRefundAmount() != null) {
                    jiangLiJin = String.format(context.getString(R.string.str_format_yuan), MoneyUtil.changeF2Y(data.getUserObjective().getRefundAmount()));


                    // Bounds must be set because setCompoundDrawables, unlike the
                    // WithIntrinsicBounds variant, draws a drawable without bounds at zero size.
                    drawable = context.getResources().getDrawable(R.mipmap.ic_bonuspool);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
            } else {

                if (data.getUserObjective().getWinAmount() != null) {
                    jiangLiJin = String.format(context.getString(R.string.str_format_yuan), MoneyUtil.changeF2Y(data.getUserObjective().getWinAmount()));
                    drawable = context.getResources().getDrawable(R.mipmap.ic_bonuspool);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                }
            }
            // Passing a null drawable clears the icon left by an earlier call.
            tvJiangLiJin.setCompoundDrawables(drawable, null, null, null);

            tvJiangLiJin.setText(jiangLiJin);
        }

        // The row is visible only for a past goal and one of the three roles. The texts above are
        // still updated while it stays hidden.
        isPast = data != null && data.getObjective() != null && data.getObjective().isPast();

        boolean shouldShow = isPast && data != null && data.getUserObjective() != null
                && (GoalRole.CREATOR.getValue() == data.getUserObjective().getRole()
                || GoalRole.PLAYER.getValue() == data.getUserObjective().getRole()
                || GoalRole.SPECTATORE.getValue() == data.getUserObjective().getRole());

        llJiangLiJinInfo.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }
}
