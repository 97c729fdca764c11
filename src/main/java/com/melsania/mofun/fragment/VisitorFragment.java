/*
 * Shows a goal's detail page to a user who is only viewing it. The goal passed in the fragment
 * arguments is restored in init, then initView adds a basic-info view and a footer view chosen by
 * goal type, and initData asks the presenter to load the rest. The presenter fills the picture,
 * tag, title and description through the getters this class exposes as its view interface. When
 * the footer's spectate request succeeds, the callback records that the user has a goal,
 * broadcasts a refresh and asks the hosting GoalDetailActivity to refresh, and sharing and data
 * reloads are also handed to that activity.
 */
package com.melsania.mofun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.base.BasePresenterFragment;
import com.melsania.mofun.entity.goal.GoalType;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.entity.goal.SpectateObjectiveModel;
import com.melsania.mofun.mvp.business.IDynamicView;
import com.melsania.mofun.mvp.business.MutiBasicInfoView;
import com.melsania.mofun.mvp.business.MutiFooterView;
import com.melsania.mofun.mvp.business.SingleBasicInfoView;
import com.melsania.mofun.mvp.business.SingleFooterView;
import com.melsania.mofun.mvp.presenter.VisitorPresenter;
import com.melsania.mofun.mvp.view.IVisitorView;
import com.melsania.mofun.net.MoFunHttpCallback;
import com.melsania.mofun.utils.StartUpUtils;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.utils.ToastUtil;
import com.alibaba.android.anynetwork.client.ApiResponse;

public class VisitorFragment extends BasePresenterFragment<IVisitorView,VisitorPresenter> implements IVisitorView {
    private static final String TAG = "VisitorFragment";
    /**
     * Restored from the "objective_info" argument in init; while it is null, no basic-info or
     * footer view is added and sharing is hidden.
     */
    private ObjectiveInfo objectiveInfo;

    private ImageView ivPic;

    private ImageView ivTag;

    private TextView tvObjTitle;

    private TextView tvDesc;




    private LinearLayout llBasicInfo;
    private RelativeLayout rlFooter;

    /**
     * Stores the goal as a Parcelable under "objective_info", the same key init reads back, so the
     * two must change together.
     */
    public static VisitorFragment newInstance(ObjectiveInfo objectiveInfo){
        VisitorFragment mineFragment = new VisitorFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("objective_info",objectiveInfo);
        mineFragment.setArguments(bundle);
        return mineFragment;
    }


    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_visitor;

    }




    @Override
    protected VisitorPresenter createPresenter() {
        // Hands the current objectiveInfo to the presenter, so the presenter only gets the goal if
        // init has already restored it from the arguments.
        return new VisitorPresenter(getActivity(), objectiveInfo);
    }



    @Override
    public void init() {
        super.init();
        if (getArguments() != null) {
            objectiveInfo = getArguments().getParcelable("objective_info");
        }

    }


    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        ivPic = (ImageView) rootView.findViewById(R.id.ivPic);
        ivTag = (ImageView) rootView.findViewById(R.id.ivTag);

        tvObjTitle = (TextView) rootView.findViewById(R.id.tvObjTitle);

        tvDesc = (TextView) rootView.findViewById(R.id.tvDesc);

        llBasicInfo = (LinearLayout) rootView.findViewById(R.id.llBasicInfo);
        // Both dynamic views are picked by the objective's type; a type other than MULTIPLE or
        // SINGLES makes the helper throw IllegalArgumentException.
        if (objectiveInfo != null && objectiveInfo.getObjective() != null){
            llBasicInfo.addView(getBasicInfoView(objectiveInfo.getObjective().getType(),objectiveInfo.getUserObjective().getRole()));
        }

        rlFooter = (RelativeLayout) rootView.findViewById(R.id.rlFooter);

        if (objectiveInfo != null && objectiveInfo.getObjective() != null){
            rlFooter.addView(getFooterView(objectiveInfo.getObjective().getType(),objectiveInfo.getUserObjective().getRole()));
        }

        setTitle(getString(R.string.goal_detail_page_name));
        // Sharing is offered only when the goal has a non-empty share id, so a null or empty share
        // id hides the share entry.
        setShareVisible(objectiveInfo != null && objectiveInfo.getObjective() != null && !TextUtils.isEmpty(objectiveInfo.getObjective().getShareId()));
    }


    @Override
    public void initData() {
        super.initData();
        mPresenter.loadData();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void initImmersionBar() {
    }


    @Override
    public void onResume() {
        // The cast requires the hosting activity to be a GoalDetailActivity, unlike onShare, which
        // checks the type first.
        super.onResume();
        ((GoalDetailActivity)getActivity()).onDataComplete();
    }

    /**
     * Builds the basic-info view from objectiveInfo and inflates it against llBasicInfo, so
     * initView must assign llBasicInfo before calling this.
     */
    private View getBasicInfoView(int objType,int role){
        IDynamicView<ObjectiveInfo> iDynamicView;
        if (objType == GoalType.MULTIPLE.getValue()) {
            iDynamicView = new MutiBasicInfoView(getActivity(), objectiveInfo);
        } else if (objType == GoalType.SINGLES.getValue()) {
            iDynamicView = new SingleBasicInfoView(getActivity(), objectiveInfo);
        } else {
            throw new IllegalArgumentException("目标类型不存在");
        }
        return iDynamicView.createView(llBasicInfo);
    }

    /**
     * Uses the same type switch as getBasicInfoView, but each footer also gets a spectate callback
     * whose handlers are identical for both types, so a change in one branch has to be copied to
     * the other; the view is created against rlFooter.
     */
    private View getFooterView(int objType,int role){
        IDynamicView<ObjectiveInfo> iDynamicView;
        if (objType == GoalType.MULTIPLE.getValue()) {
            iDynamicView = new MutiFooterView(getActivity(), objectiveInfo);
            ((MutiFooterView)iDynamicView).setSpectateCallback(new MoFunHttpCallback<SpectateObjectiveModel>() {
                @Override
                public void onSuccess(SpectateObjectiveModel modelEntity) {
                    // The request can finish after the fragment is detached, so a null activity
                    // ends the handler before anything below uses it.
                    if (getActivity() == null) {
                        ThaLog.i(TAG, "spectate success but activity is null!");
                        return;
                    }
                    // Marks that the logged-in user now has a goal, writing 1 for that user id
                    // only when the stored value is not already 1.
                    if (StartUpUtils.getExistUserObjective(getActivity(),ThaLogin.getUserInfo().getUserId()) != 1) {
                        StartUpUtils.setExistUserObjective(getActivity(),1,ThaLogin.getUserInfo().getUserId());
                    }

                    //刷新首页
                    Intent intent = new Intent();
                    // Receivers registered for this action reload their data, and the broadcast is
                    // sent before the host's own refresh below.
                    intent.setAction("com.melsania.mofun.goalmgmt.refresh");
                    getActivity().sendBroadcast(intent);

                    //刷新详情页
                    ((GoalDetailActivity)getActivity()).watchSuccess();

                }

                @Override
                public void Failure(ApiResponse response) {
                    ThaLog.e(TAG,"SpectateCallback Failure errCode:"+response.errCode + ", errInfo:"+response.errInfo);
                    // The server's message is shown only when it is non-empty; otherwise the
                    // failure is only logged.
                    if(!TextUtils.isEmpty(response.errInfo)){
                        ToastUtil.showToast(getActivity(),response.errInfo);
                    }
                }

                @Override
                public void NetError() {
                    ThaLog.e(TAG,"SpectateCallback NetError");
                    // A network error has no server message, so the generic network-error string
                    // is always shown.
                    ToastUtil.showToast(getActivity(),(getString(R.string.common_str_neterr_msg)));
                }

                @Override
                public void loginSuccess() {
                    // After loginSuccess, the host activity is asked to fetch the detail data
                    // again.
                    super.loginSuccess();
                    ((GoalDetailActivity)getActivity()).getData();
                }
            });
        } else if (objType == GoalType.SINGLES.getValue()) {
            iDynamicView = new SingleFooterView(getActivity(), objectiveInfo);
            ((SingleFooterView)iDynamicView).setSpectateCallback(new MoFunHttpCallback<SpectateObjectiveModel>() {
                @Override
                public void onSuccess(SpectateObjectiveModel modelEntity) {
                    // Same detach guard, flag update, broadcast and refresh as the MULTIPLE
                    // footer's callback.
                    if (getActivity() == null) {
                        ThaLog.i(TAG, "spectate success but activity is null!");
                        return;
                    }
                    if (StartUpUtils.getExistUserObjective(getActivity(),ThaLogin.getUserInfo().getUserId()) != 1) {
                        StartUpUtils.setExistUserObjective(getActivity(),1,ThaLogin.getUserInfo().getUserId());
                    }

                    //刷新首页
                    Intent intent = new Intent();
                    intent.setAction("com.melsania.mofun.goalmgmt.refresh");
                    getActivity().sendBroadcast(intent);

                    //刷新详情页
                    ((GoalDetailActivity)getActivity()).watchSuccess();

                }

                @Override
                public void Failure(ApiResponse response) {
                    ThaLog.e(TAG,"SpectateCallback Failure errCode:"+response.errCode + ", errInfo:"+response.errInfo);
                    if(!TextUtils.isEmpty(response.errInfo)){
                        ToastUtil.showToast(getActivity(),response.errInfo);
                    }
                }

                @Override
                public void NetError() {
                    ThaLog.e(TAG,"SpectateCallback NetError");
                    ToastUtil.showToast(getActivity(),(getString(R.string.common_str_neterr_msg)));
                }

                @Override
                public void loginSuccess() {
                    super.loginSuccess();
                    ((GoalDetailActivity)getActivity()).getData();
                }
            });
        } else {
            throw new IllegalArgumentException("目标类型不存在");
        }
        return iDynamicView.createView(rlFooter);
    }

    @Override
    public ImageView getIvPic() {
        return ivPic;
    }

    @Override
    public ImageView getIvTag() {
        return ivTag;
    }

    @Override
    public TextView getTvObjTitle() {
        return tvObjTitle;
    }

    @Override
    public TextView getTvDesc() {
        return tvDesc;
    }

    @Override
    public void onShare() {
        super.onShare();
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity, so sharing is skipped; a host other than
        // GoalDetailActivity also does nothing.
        if (null == activity) {
            ThaLog.i(TAG, "share activity is null!");
            return;
        }
        if(activity instanceof GoalDetailActivity){
            ((GoalDetailActivity) activity).clickShare();
        }
    }
}
