/*
 * Drives the footer buttons of an objective page. The objective's state decides which parts show
 * and which buttons are enabled, and taps on the WeiGuan and CanYu buttons send network requests.
 * createView inflates the layout, registers this class as click listener for those two buttons and
 * fills them from the constructor's objective. setData may later replace that objective, and
 * onClick always reads the latest one. WeiGuan requests report to a callback the owner sets with
 * setSpectateCallback, while CanYu runs a join check whose handlers are defined here. Both buttons
 * share one two-second guard against repeated taps.
 */
package com.melsania.mofun.mvp.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.entity.goal.SpectateObjectiveModel;
import com.melsania.mofun.net.MoFunHttpCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.net.URLContants;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.utils.ToastUtil;
import com.alibaba.android.anynetwork.client.ApiResponse;

import java.util.HashMap;
import java.util.Map;

public class MutiFooterView implements IDynamicView<ObjectiveInfo>, View.OnClickListener {
    private static final String TAG = "MutiFooterView";

    /**
     * Minimum gap, in milliseconds, between accepted taps; it is compared against lastClickTime.
     */
    private static final int FAST_CLICK_DELAY_TIME = 2000;  // 快速点击间隔

    /**
     * Handler for the WeiGuan request, supplied by the owner and passed unchanged to
     * spectateObjective.
     */
    private MoFunHttpCallback<SpectateObjectiveModel> spectateCallback;
    /**
     * Time of the last accepted tap on either button. Because it starts at 0, the first tap always
     * gets through, since the current time is far more than 2000 ms after the epoch.
     */
    private long lastClickTime = 0;

    private Context context;

    private LinearLayout llProcess;
    private TextView btnWeiGuan;
    private TextView btnCanYu;
    private TextView btnJieShu;

    private ObjectiveInfo objectiveInfo;

    public MutiFooterView(Context context, ObjectiveInfo objectiveInfo) {
        this.context = context;
        this.objectiveInfo = objectiveInfo;
    }

    public void setSpectateCallback(MoFunHttpCallback<SpectateObjectiveModel> spectateCallback) {
        this.spectateCallback = spectateCallback;
    }

    @Override
    public View createView(ViewGroup container) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.goal_multi_footer_4_visitor, container, false);
        initView(parentView);
        setData(objectiveInfo);
        return parentView;
    }

    private void initView(View parentView) {
        //get view
        llProcess = (LinearLayout) parentView.findViewById(R.id.llProcess);
        btnWeiGuan = (TextView) parentView.findViewById(R.id.btnWeiGuan);
        btnCanYu = (TextView) parentView.findViewById(R.id.btnCanYu);
        btnJieShu = (TextView) parentView.findViewById(R.id.btnJieShu);
        //bind event
        btnWeiGuan.setOnClickListener(this);
        btnCanYu.setOnClickListener(this);
    }

    @Override
    public void setData(ObjectiveInfo objectiveInfo) {
        // Stored so later clicks use the newest objective id. The llProcess row shows only for an
        // objective that is not past. The JieShu button shows in exactly the opposite cases,
        // including when there is no objective at all, so exactly one of the two is visible.
        this.objectiveInfo = objectiveInfo;

        //set data
        //活动进行中则可观看进度显示，否则不显示
        llProcess.setVisibility((objectiveInfo != null && objectiveInfo.getObjective() != null && !objectiveInfo.getObjective().isPast()) ? View.VISIBLE:View.GONE);
        //活动过期或无活动信息则结束显示，否则不显示
        btnJieShu.setVisibility((objectiveInfo == null || objectiveInfo.getObjective() == null || objectiveInfo.getObjective().isPast()) ? View.VISIBLE:View.GONE);
        //围观不是会员可围观(is_canSpectate = true)
        btnWeiGuan.setBackgroundResource((objectiveInfo != null && objectiveInfo.getUserObjective() != null && objectiveInfo.getUserObjective().isCanSpectate()) ? R.drawable.goal_footer_enable_bg_selector: R.drawable.goal_footer_unable_bg);
        // The enabled state mirrors the background chosen above, both taken from isCanSpectate. A
        // null info or user part therefore leaves the button disabled and drawn with the unable
        // background.
        btnWeiGuan.setEnabled((objectiveInfo != null && objectiveInfo.getUserObjective() != null && objectiveInfo.getUserObjective().isCanSpectate()) ? true : false);
        //会员不可使用参与按钮(is_canJoin = true)
        btnCanYu.setBackgroundResource((objectiveInfo != null && objectiveInfo.getUserObjective() != null && objectiveInfo.getUserObjective().isCanJoin()) ? R.drawable.goal_footer_enable_bg_selector: R.drawable.goal_footer_unable_bg);
        // CanYu follows the same rule, using isCanJoin.
        btnCanYu.setEnabled((objectiveInfo != null && objectiveInfo.getUserObjective() != null && objectiveInfo.getUserObjective().isCanJoin()) ? true : false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnWeiGuan: {
                // The id falls back to -1 when no objective is present, and that value is still
                // logged and sent with the request.
                long bigGoalId = -1;
                if (objectiveInfo != null && objectiveInfo.getObjective() != null) {
                    bigGoalId = objectiveInfo.getObjective().getId();
                }
                // Analytics is recorded before the tap guard, so throttled taps are still logged.
                // It is sent only when the host context is a GoalDetailActivity, which supplies
                // the page name.
                if (context instanceof GoalDetailActivity) {
                    Map<String, String> matrix = new HashMap<>();
                    matrix.put("id", String.valueOf(bigGoalId));
                    ThaAnalytics.onControlEvent(((GoalDetailActivity)context).getAnalyticsPageName(),
                            "target_onlook", matrix);
                }
                //防连击
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    // For example, an accepted tap at 10000 ms sets lastClickTime. A tap on either
                    // button at 11500 ms comes 1500 ms later, which is under 2000, so it returns
                    // without a request.
                    return;
                }
                lastClickTime = System.currentTimeMillis();

                // The callback set through setSpectateCallback receives the result; this class
                // does not handle it itself.
                MofunNet.getInstance().spectateObjective(bigGoalId, spectateCallback);
                break;
            }
            case R.id.btnCanYu: {
                long bigGoalId = -1;
                if (objectiveInfo != null && objectiveInfo.getObjective() != null) {
                    bigGoalId = objectiveInfo.getObjective().getId();
                }
                if (context instanceof GoalDetailActivity) {
                    Map<String, String> matrix = new HashMap<>();
                    matrix.put("id", String.valueOf(bigGoalId));
                    ThaAnalytics.onControlEvent(((GoalDetailActivity)context).getAnalyticsPageName(),
                            "target_join", matrix);
                }

                //防连击
                if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                {
                    // bigGoalId is assigned twice, so the anonymous callback cannot capture it;
                    // this final copy can be captured.
                    final long objectiveId = bigGoalId;
                    MofunNet.getInstance().joinCheck(objectiveId, new MoFunHttpCallback<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            // When the check passes, a page is opened under the current base
                            // environment URL with the objective id appended as its id query
                            // parameter.
                            Router.openURL(context, URLContants.getMofunBaseEnvUrl() + "/app/mofun-web/mofun-weex/pages/target-answer?wh_weex=false&_wx_appbar=true&id=" + objectiveId, null, false);
                        }

                        @Override
                        public void Failure(ApiResponse error) {
                            ThaLog.d(TAG, "joinCheck Failure errCode:" + error.errCode + ", errInfo:" + error.errInfo);
                            // The server message is shown as a toast only when present; the error
                            // code is only logged.
                            if (error.errInfo != null) {
                                ToastUtil.showToast(context, error.errInfo);
                            }
                        }

                        @Override
                        public void NetError() {
                            ThaLog.d(TAG, "joinCheck NetError");
                            // Network failures show the shared network-error message.
                            ToastUtil.showToast(context, context.getString(R.string.common_str_neterr_msg));
                        }

                        @Override
                        public void loginSuccess() {
                            super.loginSuccess();
                            // After a login, a hosting GoalDetailActivity reloads its data through
                            // getData.
                            if (context instanceof GoalDetailActivity) {
                                ((GoalDetailActivity)context).getData();
                            }
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
    }
}
