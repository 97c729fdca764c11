/*
 * Builds and fills the header of a goal detail screen from an ObjectiveInfo: blurred cover image,
 * type tag, title, expandable summary, progress, pool amount, player and spectator counts, plus
 * reward, sign-result and join sections that depend on the user's role. createView must run before
 * setData, because setData writes into the views that initView looks up. After the first layout
 * pass a one-shot listener records the root and summary heights, which the summary's line-count
 * callback then uses to resize the image area. Tapping the summary opens the description page, and
 * the join button runs a server join check before opening a web page for the goal.
 */
package com.melsania.mofun.mvp.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.entity.goal.GoalRole;
import com.melsania.mofun.entity.goal.GoalType;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.entity.goal.SignStatus;
import com.melsania.mofun.net.MoFunHttpCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.net.URLContants;
import com.melsania.mofun.utils.GlideUtil;
import com.melsania.mofun.utils.MoneyUtil;
import com.melsania.mofun.view.expandabletextview.ExpandableTextView;
import com.melsania.mofun.view.expandabletextview.app.StatusType;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.utils.ToastUtil;
import com.melsania.thanos.utils.UrlUtils;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.util.HashMap;
import java.util.Map;

public class MutiHeaderView implements IDynamicView<ObjectiveInfo>, View.OnClickListener {

    private static final String TAG = "MutiHeaderView";

    //ui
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
    private TextView tvCanYu;
    private TextView tvWeiGuan;
    private RelativeLayout rlCanYu;
    private TextView btnCanYu;

    private ObjectiveInfo objectiveInfo;

    /**
     * Height of rlRoot, captured on the first global layout; it stays 0 until then.
     */
    private int headerBgHeight = 0;

    /**
     * Height of the summary view, captured at the same moment as headerBgHeight; it is added to it
     * when the summary spans MAX_LINE or more lines.
     */
    private int goalDescHeight = 0;

    /**
     * Set by the line-count callback; it decides whether tapping llDesc opens the description
     * page.
     */
    private boolean canGoDesc = false;

    private static final int FAST_CLICK_DELAY_TIME = 2000;
    /**
     * Time in milliseconds of the last accepted join tap; taps within FAST_CLICK_DELAY_TIME of it
     * are dropped.
     */
    private long lastClickTime = 0;
    private static final int MAX_LINE = 2;

    public MutiHeaderView(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false lets the layout's root params resolve against
        // viewGroup, while the caller still adds the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.goal_muti_header, viewGroup, false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        rlRoot = (RelativeLayout) view.findViewById(R.id.rlRoot);
        rlImage = (RelativeLayout) view.findViewById(R.id.rlImage);
        ivPic = (ImageView) view.findViewById(R.id.ivPic);
        ivTag = (ImageView) view.findViewById(R.id.ivTag);
        ivGoalState = (ImageView) view.findViewById(R.id.ivGoalState);
        llJiangLiJinInfo = (LinearLayout) view.findViewById(R.id.llJiangLiJinInfo);
        tvJiangLiJinDesc = (TextView) view.findViewById(R.id.tvJiangLiJinDesc);
        tvJiangLiJin = (TextView) view.findViewById(R.id.tvJiangLiJin);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        llDesc = (LinearLayout) view.findViewById(R.id.llDesc);
        tvDesc = (ExpandableTextView) view.findViewById(R.id.tvDesc);
        tvJinDu = (TextView) view.findViewById(R.id.tvJinDu);
        tvJiangChi = (TextView) view.findViewById(R.id.tvJiangChi);
        tvCanYu = (TextView) view.findViewById(R.id.tvCanYu);
        tvWeiGuan = (TextView) view.findViewById(R.id.tvWeiGuan);
        rlCanYu = (RelativeLayout) view.findViewById(R.id.rlCanYu);
        btnCanYu = (TextView) view.findViewById(R.id.btnCanYu);
    }

    private void initListener() {
        btnCanYu.setOnClickListener(this);
        // Only statuses other than STATUS_CONTRACT open the description page; a contract click
        // does nothing here.
        tvDesc.setExpandOrContractClickListener(type -> {
            if(!type.equals(StatusType.STATUS_CONTRACT)) {
                goToDescPage();
            }
        }, false);
        tvDesc.setOnGetLineCountListener(new ExpandableTextView.OnGetLineCountListener() {
            @Override
            public void onGetLineCount(int count, boolean textLineOver2) {
                // Resizes rlImage so the background also covers a wrapped summary: with
                // headerBgHeight 600 and goalDescHeight 80, a count of 2 or more gives 680 and
                // fewer gives 600. Both heights come from the global layout listener below, so a
                // callback that arrives before that first layout sees 0 for each.
                canGoDesc = textLineOver2;
                ViewGroup.LayoutParams lp = rlImage.getLayoutParams();
                if (count >= MAX_LINE) {
                    lp.height = headerBgHeight + goalDescHeight;
                } else {
                    lp.height = headerBgHeight;
                }
                rlImage.setLayoutParams(lp);
            }
        });
        llDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canGoDesc) {
                    goToDescPage();
                }
            }
        });
        // Runs once, because the listener removes itself on its first call, so the heights reflect
        // the first layout only. API 16 and later use removeOnGlobalLayoutListener; older releases
        // use the deprecated removeGlobalOnLayoutListener.
        rlRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(rlRoot.getViewTreeObserver().isAlive()) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        rlRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rlRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
                headerBgHeight = rlRoot.getHeight();
                goalDescHeight = tvDesc.getHeight();
            }
        });
    }

    private void goToDescPage() {
        // Navigation goes through BasePresenterActivity.jumpToActivity, so with any other Context
        // type the tap does nothing. The extra under ParamKey.OBJECTIVE_INFO is whatever setData
        // last stored, which may be null.
        if(context instanceof BasePresenterActivity) {
            Intent intent = new Intent(context, GoalDescActivity.class);
            intent.putExtra(ParamKey.OBJECTIVE_INFO, objectiveInfo);
            ((BasePresenterActivity) context).jumpToActivity(intent);
        }
    }

    @Override
    public void setData(ObjectiveInfo objectiveInfo) {
        // Stored before the null check, so later taps and the join button see the latest value
        // even when it is null.
        this.objectiveInfo = objectiveInfo;
        // Everything inside this block needs a non-null objective; the role-based sections below
        // still run with null input and then hide themselves.
        if (objectiveInfo != null && objectiveInfo.getObjective() != null) {
            // The picture URL goes through UrlUtils.ossUrlWraper with a fixed size and then loads
            // blurred into ivPic, with the default rectangle as both placeholder and error image.
            String picUrl = UrlUtils.ossUrlWraper(context
                    , objectiveInfo.getObjective().getPicture(), 750, 450);
            GlideUtil g = new GlideUtil();
            g.showBlurredImage(context, picUrl
                    , R.mipmap.ic_default_rectangle, R.mipmap.ic_default_rectangle, ivPic);
            // Only the MULTIPLE and SINGLES types set a tag icon; any other type leaves whatever
            // ivTag already showed.
            if (GoalType.MULTIPLE.getValue() == objectiveInfo.getObjective().getType()) {
                ivTag.setImageResource(R.mipmap.ic_group);
            } else if (objectiveInfo != null && objectiveInfo.getObjective() != null && GoalType.SINGLES.getValue() == objectiveInfo.getObjective().getType()) {
                ivTag.setImageResource(R.mipmap.ic_personal);
            }
            tvTitle.setText(objectiveInfo.getObjective().getName());
            tvDesc.setContent(objectiveInfo.getObjective().getSummary());
            // Days passed and total duration fill the two slots of str_format_jindu, in that
            // order.
            String strJinDu = String.format(context.getResources().getString(R.string.str_format_jindu)
                    , objectiveInfo.getObjective().getDaysPassed(), objectiveInfo.getObjective().getDuration());
            tvJinDu.setText(strJinDu);
            String strAmount = MoneyUtil.changeF2YRule2(objectiveInfo.getObjective().getPoolAmount());
            // When the formatted pool contains 元, the part before it is drawn at 16dp and the rest
            // at 11dp: for 12.5元 the index is 4, so 12.5 gets 16dp and 元 gets 11dp. Otherwise the
            // amount is formatted through str_format_yuan instead.
            if (!TextUtils.isEmpty(strAmount) && strAmount.contains("元")) {
                int index = strAmount.indexOf("元");
                SpannableString ss = new SpannableString(strAmount);
                ss.setSpan(new AbsoluteSizeSpan(16, true), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(11, true), index, strAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvJiangChi.setText(ss);
            } else {
                tvJiangChi.setText(String.format(context.getResources().getString(R.string.str_format_yuan)
                        , MoneyUtil.changeF2YRule2(Integer.valueOf(objectiveInfo.getObjective().getPoolAmount()))));
            }
            tvCanYu.setText(String.valueOf(objectiveInfo.getObjective().getPlayerCount()));
            tvWeiGuan.setText(String.valueOf(objectiveInfo.getObjective().getSpectatorCount()));
        }
        updateJiangliJinView(objectiveInfo);
        updateGoalStateView(objectiveInfo);

        boolean canYuFlag = false;
        // The join section shows only for a spectator whose user objective reports isCanJoin; null
        // info, a missing user objective or any other role hides it.
        if (objectiveInfo != null
                && objectiveInfo.getUserObjective() != null
                && GoalRole.SPECTATORE.getValue() == objectiveInfo.getUserObjective().getRole()) {
            if (objectiveInfo.getUserObjective().isCanJoin()) {
                canYuFlag = true;
            }
        }
        rlCanYu.setVisibility(canYuFlag ? View.VISIBLE : View.GONE);
    }

    private void updateGoalStateView(ObjectiveInfo aObjectiveInfo) {
        boolean isShowSign = true;
        // The sign-result badge applies only to creators and players; null info, a missing user
        // objective or any other role hides it.
        if (aObjectiveInfo == null || aObjectiveInfo.getUserObjective() == null
                || (GoalRole.CREATOR.getValue() != aObjectiveInfo.getUserObjective().getRole()
                && GoalRole.PLAYER.getValue() != aObjectiveInfo.getUserObjective().getRole())) {
            isShowSign = false;
        }
        if (isShowSign) {
            ivGoalState.setVisibility(View.VISIBLE);
            // A sign status other than SUCCESS or FAILURE hides the badge, even for a creator or
            // player.
            if (SignStatus.SUCCESS.getValue() == aObjectiveInfo.getUserObjective().getSignStatus()) {
                ivGoalState.setImageResource(R.mipmap.goal_success);
            } else if (SignStatus.FAILURE.getValue() == aObjectiveInfo.getUserObjective().getSignStatus()) {
                ivGoalState.setImageResource(R.mipmap.goal_fail);
            } else {
                ivGoalState.setVisibility(View.GONE);
            }
        } else {
            ivGoalState.setVisibility(View.GONE);
        }
    }

    private void updateJiangliJinView(ObjectiveInfo aObjectiveInfo) {
        boolean hasRole = false;
        if (aObjectiveInfo != null
                && aObjectiveInfo.getUserObjective() != null) {
            // Creator, player and spectator all count as having a role; any other value leaves the
            // section hidden and its texts untouched.
            if (GoalRole.CREATOR.getValue() == aObjectiveInfo.getUserObjective().getRole()
                    || GoalRole.PLAYER.getValue() == aObjectiveInfo.getUserObjective().getRole()
                    || GoalRole.SPECTATORE.getValue() == aObjectiveInfo.getUserObjective().getRole()) {
                hasRole = true;
            }
        }
        // 奖励金只在目标结束后展示
        boolean isShowJiangli = hasRole
                && aObjectiveInfo.getObjective() != null
                && aObjectiveInfo.getObjective().isPast();
        // The texts are refreshed for every role holder, even while isShowJiangli keeps the
        // container hidden.
        if (hasRole) {
            String desc = context.getString(R.string.str_winamount);
            tvJiangLiJinDesc.setText(desc);
            String str = context.getString(R.string.delivery_in_progress);
            Drawable drawable = null;
            // A null win amount keeps the delivery_in_progress text and removes the icon; a
            // present amount is formatted through str_format_yuan and shown with the bonus pool
            // icon.
            if (aObjectiveInfo != null
                    && aObjectiveInfo.getUserObjective() != null
                    && aObjectiveInfo.getUserObjective().getWinAmount() != null) {
                Integer winAmount = aObjectiveInfo.getUserObjective().getWinAmount();
                str = String.format(context.getString(R.string.str_format_yuan), MoneyUtil.changeF2Y(winAmount));
                drawable = context.getResources().getDrawable(R.mipmap.ic_bonuspool);
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its minimum size first; without this step the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            } else {
                drawable = null;
            }
            tvJiangLiJin.setCompoundDrawables(drawable,  null, null, null);
            tvJiangLiJin.setText(str);
        }
        llJiangLiJinInfo.setVisibility(isShowJiangli ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCanYu) {
            // When no objective is loaded, -1 goes to both analytics and the join check.
            long id = -1;
            if (objectiveInfo != null && objectiveInfo.getObjective() != null) {
                id = objectiveInfo.getObjective().getId();
            }
            final long objectiveId = id;

			// The analytics event is logged before the debounce check, so it fires for every tap,
			// including the ones dropped below.
			if(context instanceof GoalDetailActivity) {
				Map<String, String> map = new HashMap<>();
				map.put("id", String.valueOf(id));
				ThaAnalytics.onControlEvent(((GoalDetailActivity) context).getAnalyticsPageName(), "onlook_to_join", map);
			}
            // 防止快速重复点击
            if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            // On success, Router opens a web page under the environment base URL with objectiveId
            // as its id query parameter. A failure shows the server's errInfo when present, and a
            // network error shows a generic message.
            MofunNet.getInstance().joinCheck(objectiveId, new MoFunHttpCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Router.openURL(context
                            , URLContants.getMofunBaseEnvUrl()
                            +"/app/mofun-web/mofun-weex/pages/target-answer?wh_weex=false&_wx_appbar=true&id="+objectiveId
                            , null, false);
                }
                @Override
                public void Failure(ApiResponse aApiResponse) {
                    ThaLog.d(TAG, "joinCheck Failure errCode:"+aApiResponse.errCode+", errInfo:"+aApiResponse.errInfo);
                    if (aApiResponse.errInfo != null)
                        ToastUtil.showToast(context, aApiResponse.errInfo);
                }
                @Override
                public void NetError() {
                    ThaLog.d(TAG, "joinCheck NetError");
                    ToastUtil.showToast(context, context.getString(R.string.common_str_neterr_msg));
                }
            });
        }
    }
}
