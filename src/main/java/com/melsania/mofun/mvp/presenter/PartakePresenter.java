/*
 * Reloads one objective's details for the participation screen and tracks when that load has
 * finished. getData fetches by the current objective's id, stores the result, and passes every
 * outcome except the offline-objective error to handleObjectiveResult. handleObjectiveResult marks
 * the data complete, finishes the pull-to-refresh when asked, and updates the view only on
 * success. The offline-objective error finishes the refresh, closes the activity and toasts the
 * server message.
 */
package com.melsania.mofun.mvp.presenter;

import android.app.Activity;
import android.content.Context;

import com.melsania.mofun.base.BasePresenter;
import com.melsania.mofun.entity.goal.ErrorInfo;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.mvp.view.IPartakeView;
import com.melsania.mofun.net.MoFunHttpCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.utils.ToastUtil;
import com.alibaba.android.anynetwork.client.ApiResponse;

public class PartakePresenter extends BasePresenter<IPartakeView> {
    private static final String TAG = "PartakeAtPresenter";
    /**
     * Replaced by each successful fetch, so the next getData uses the latest objective.
     */
    private ObjectiveInfo objectiveInfo;
    private Context context;
    //目标详情数据是否处理完成
    private boolean isDataComplete = false;

    public PartakePresenter(Activity context, ObjectiveInfo objectiveInfo) {
        super(context);
        this.context = context;
        this.objectiveInfo = objectiveInfo;
    }

    /**
     * isSubDataComplete is passed on as isRefresh, so the refresh indicator ends here only when
     * the caller says the other data is already done.
     */
    public void getData(final boolean isSubDataComplete) {
        if (objectiveInfo == null || objectiveInfo.getObjective() == null) {
            return;
        }
        MofunNet.getInstance().getObjectiveInfo(objectiveInfo.getObjective().getId(), new MoFunHttpCallback<ObjectiveInfo>() {

            @Override
            public void onSuccess(ObjectiveInfo objective) {
                objectiveInfo = objective;
                handleObjectiveResult(objectiveInfo, isSubDataComplete, true);
            }

            @Override
            public void Failure(ApiResponse apiResponse) {
                ThaLog.e(TAG, "getObjectiveInfo Failure errCode:" + apiResponse.errCode + ", errInfo:" + apiResponse.errInfo);
                if (ErrorInfo.ERR_OBJECTIVE_OFFLINE_INVALID.getErrCode().equals(apiResponse.errCode)) {
                    getView().getRefreshLayout().finishRefresh();
                    mContext.finish();
                    ToastUtil.showToast(mContext, apiResponse.errInfo);
                } else {
                    handleObjectiveResult(null, isSubDataComplete, false);
                }
            }

            @Override
            public void NetError() {
                ThaLog.e(TAG, "getObjectiveInfo NetError");
                handleObjectiveResult(null, isSubDataComplete, false);
            }
        });
    }

    /**
     * Also runs on failure with a null objective and updateView false.
     */
    private void handleObjectiveResult(ObjectiveInfo objective, boolean isRefresh, boolean updateView) {
        // Set on success and failure alike, so it means the request has ended, not that it
        // succeeded.
        isDataComplete = true;
        if (isRefresh) {
            getView().getRefreshLayout().finishRefresh();
        }
        // The view is updated only with data from a successful fetch.
        if (updateView && objective != null) {
            getView().updateObjectiveInfoView(objective);
        }

    }

    /**
     * 判断目标详情数据是否处理完成
     *
     * @return true:请求完主体数据了
     */
    public boolean isDataComplete() {
        return isDataComplete;
    }

}
