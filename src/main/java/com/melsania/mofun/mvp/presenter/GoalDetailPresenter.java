/*
 * Works out which objective GoalDetailActivity shows, loads it, and prepares its sharing. getData
 * uses goalId directly when it is known; otherwise it first turns shareGoalId into a numeric id
 * with the decrypt service. getObjectiveInfo then fetches the details and hands them to the
 * activity to build its fragments and header. Failures put ErrorFragment in place, except the
 * offline-objective error, which closes the activity. clickShare needs a loaded objective, whose
 * id it encrypts into a share id for the activity. Each callback casts mContext to
 * GoalDetailActivity.
 */
package com.melsania.mofun.mvp.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.base.BasePresenter;
import com.melsania.mofun.entity.goal.DecryptModel;
import com.melsania.mofun.entity.goal.ErrorInfo;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.fragment.ErrorFragment;
import com.melsania.mofun.mvp.view.IGoalDetailView;
import com.melsania.mofun.net.MoFunHttpCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.utils.ToastUtil;
import com.alibaba.android.anynetwork.client.ApiResponse;

/**
 * GoalDetailActivity 的 Presenter
 *
 */

public class GoalDetailPresenter extends BasePresenter<IGoalDetailView> {

    private static final String TAG = "GoalDetailPresenter";

    /**
     * Null until getObjectiveInfo succeeds; clickShare does nothing while it is null.
     */
    private ObjectiveInfo objectiveInfo;
    /**
     * -1 means unknown; a successful decrypt replaces it.
     */
    private long goalId = -1;
    private String shareGoalId = "";

    public GoalDetailPresenter(Activity context, long goalId, String shareGoalId) {
        super(context);
        this.goalId = goalId;
        this.shareGoalId = shareGoalId;
    }

    /**
     * 请求数据 (getObjectiveInfo 或者 decrypt + getObjectiveInfo)
     */
    public void getData() {
        if (goalId != -1) {
            //目标id不为-1,直接请求
            getObjectiveInfo();
        } else if (!TextUtils.isEmpty(shareGoalId)) {
            //目标id为-1,并且存在分享ID, 请求解密
            MofunNet.getInstance().decrypt(shareGoalId, new MoFunHttpCallback<DecryptModel>() {
                @Override
                public void onSuccess(DecryptModel decryptModel) {

                    // The decrypted result must be a non-empty string of digits. For example,
                    // "123" loads goal 123, while "12a" shows the error page.
                    if (decryptModel == null || TextUtils.isEmpty(decryptModel.getResult()) || !TextUtils.isDigitsOnly(decryptModel.getResult())) {
                        handleFailResult();
                    } else {
                        goalId = Long.valueOf(decryptModel.getResult());
                        getObjectiveInfo();
                    }
                }

                @Override
                public void Failure(ApiResponse apiResponse) {
                    ThaLog.e(TAG, "decrypt Failure errCode:" + apiResponse.errCode + ", errInfo:" + apiResponse.errInfo);
                    if (!TextUtils.isEmpty(apiResponse.errInfo)) {
                        ToastUtil.showToast(mContext, apiResponse.errInfo);
                    }
                    handleFailResult();
                }

                @Override
                public void NetError() {
                    ThaLog.e(TAG, "decrypt NetError");
                    ToastUtil.showToast(mContext, mContext.getString(R.string.common_str_neterr_msg));
                    handleFailResult();
                }
            });
        } else {
            // With neither a goal id nor a share id, the error page is shown without any request.
            handleFailResult();
        }
    }

    /**
     * 请求目标详情数据, 并处理结果(刷新页面)
     */
    private void getObjectiveInfo() {
        MofunNet.getInstance().getObjectiveInfo(goalId, new MoFunHttpCallback<ObjectiveInfo>() {

            @Override
            public void onSuccess(ObjectiveInfo objective) {
                // Stored before the activity is updated, so getObjective and clickShare see the
                // new data.
                objectiveInfo = objective;
                ((GoalDetailActivity) mContext).initFragment(objectiveInfo);
                ((GoalDetailActivity) mContext).updateObjectiveInfoView(objectiveInfo);
            }

            @Override
            public void Failure(ApiResponse apiResponse) {
                ThaLog.e(TAG, "getObjectiveInfo Failure errCode:" + apiResponse.errCode + ", errInfo" + apiResponse.errInfo);
                // The offline-objective code ends the screen: the activity is told loading is
                // done, it is finished, and the server's message is toasted if present.
                if (!TextUtils.isEmpty(apiResponse.errCode) && ErrorInfo.ERR_OBJECTIVE_OFFLINE_INVALID.getErrCode().equals(apiResponse.errCode)) {
                    ((GoalDetailActivity)mContext).onDataComplete();
                    mContext.finish();
                    if (!TextUtils.isEmpty(apiResponse.errInfo)) {
                        ToastUtil.showToast(mContext, apiResponse.errInfo);
                    }
                } else {
                    handleFailResult();
                }
            }

            @Override
            public void NetError() {
                ThaLog.e(TAG, "getObjectiveInfo NetError");
                handleFailResult();
            }
        });
    }

    /**
     * 请求失败时处理
     */
    private void handleFailResult() {
        ((GoalDetailActivity) mContext).replaceFragment(ErrorFragment.newInstance());
    }

    /**
     * 点击分享时
     */
    public void clickShare() {

        // Sharing needs a loaded objective with a positive id; otherwise it silently does nothing.
        if (objectiveInfo == null) {
            return;
        }
        final ObjectiveInfo.ObjectiveBean objectiveBean = objectiveInfo.getObjective();
        if (objectiveBean == null || objectiveBean.getId() <= 0) {
            return;
        }

        // The service returns the share id that is sent with the share data.
        MofunNet.getInstance().encrypt(String.valueOf(objectiveBean.getId()), new MoFunHttpCallback<String>() {
            @Override
            public void onSuccess(String origin) {
                ThaLog.d(TAG, "encrypt Success:" + origin);
                Bundle data = new Bundle();
                data.putString("share_title", mContext.getString(R.string.goal_detail_share_title));
                // A missing summary or picture is sent as an empty string, never as null.
                data.putString("share_desc", !TextUtils.isEmpty(objectiveBean.getSummary()) ? objectiveBean.getSummary() : "");
                data.putString("share_pic", !TextUtils.isEmpty(objectiveBean.getPicture()) ? objectiveBean.getPicture() : "");
                data.putString("shareId", origin);
                ((GoalDetailActivity) mContext).onShare(data);
            }

            @Override
            public void Failure(ApiResponse apiResponse) {
                ThaLog.e(TAG, "encrypt Failure errCode:" + apiResponse.errCode + ", errInfo:" + apiResponse.errInfo);
                if (!TextUtils.isEmpty(apiResponse.errInfo)) {
                    ToastUtil.showToast(mContext, apiResponse.errInfo);
                }
            }

            @Override
            public void NetError() {
                ThaLog.e(TAG, "encrypt NetError");
                // Network errors always show the generic message; server failures toast only when
                // they carry one.
                ToastUtil.showToast(mContext, mContext.getString(R.string.common_str_neterr_msg));
            }
        });
    }

    /**
     * 获取当前目标详情
     */
    public ObjectiveInfo getObjective() {
        return objectiveInfo;
    }

}
