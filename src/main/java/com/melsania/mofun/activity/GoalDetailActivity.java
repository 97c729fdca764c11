/*
 * Shows the detail screen for one goal. It reads a numeric id or a share id from the launching
 * intent and builds a presenter from them, and getData shows a loading dialog and asks that
 * presenter to load the goal. initFragment then picks one fragment for the container from the
 * offline flag and the user's role. The loading dialog stays up until a fragment reports through
 * onFragmentInteraction that its list has reached the end. A local "close_goal_detail" broadcast
 * finishes the screen when its id matches the loaded goal.
 */
package com.melsania.mofun.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melsania.mofun.R;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.base.BasePresenterFragment;
import com.melsania.mofun.entity.goal.GoalRole;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.fragment.OfflineFragment;
import com.melsania.mofun.fragment.OnFragmentInteractionListener;
import com.melsania.mofun.fragment.PartakeFragment;
import com.melsania.mofun.fragment.VisitorFragment;
import com.melsania.mofun.mvp.presenter.GoalDetailPresenter;
import com.melsania.mofun.mvp.view.IGoalDetailView;
import com.melsania.mofun.view.dialog.MofunShareDialog;
import com.melsania.sdk.analyticscenter.manager.AnalyticsActivityPresenter;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.utils.ToastUtil;
import com.melsania.thanos.utils.UIUitls;
import com.melsania.thanos.widget.dialog.CustomDialog;

import java.util.HashMap;

public class GoalDetailActivity extends BasePresenterActivity<IGoalDetailView, GoalDetailPresenter> implements IGoalDetailView, OnFragmentInteractionListener {
    public final static String TAG = "GoalDetailActivity";

    /**
     * The fragment last placed in the container; checked against PartakeFragment before forwarding
     * view updates and refresh completion to it.
     */
    private Fragment curFragment;
    /**
     * True only between getData showing the dialog and onDataComplete hiding it;
     * getDataForUnLoading never sets it.
     */
    public boolean isShowLoading = false;

    /**
     * -1 means no usable numeric id was passed, in which case shareGoalId must be non-empty.
     */
    private long goalId = -1L;
    private String shareGoalId = "";
    /**
     * Set when the intent has neither id, so initView and initData skip loading for a screen that
     * is already finishing.
     */
    private boolean isFinished = false;
    /**
     * Guards initFragment so the fragment is built only once per load; getData and onNewIntent
     * clear it.
     */
    private boolean fragmentInit = false;

    //需要关闭详情页的 广播处理
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            long id = intent.getLongExtra("id", -1);
            if("close_goal_detail".equals(action)) {
                // Stays 0 until the presenter has loaded an objective, so the screen closes only
                // when the broadcast id equals the loaded goal's id.
                long mid = 0;
                if (mPresenter != null && mPresenter.getObjective() != null && mPresenter.getObjective().getObjective() != null) {
                    mid = mPresenter.getObjective().getObjective().getId();
                }

                if(mid == id) {
                    finish();
                }
            }
        }
    };

    @Override
    protected AnalyticsActivityPresenter.Mode getMode() {
        return AnalyticsActivityPresenter.Mode.UT_Fragment;
    }

    @Override
    protected GoalDetailPresenter createPresenter() {
        // Captures goalId and shareGoalId as they are at call time, so getIntentParams must run
        // first for the ids to take effect, as onNewIntent does.
        return new GoalDetailPresenter(this, goalId, shareGoalId);
    }

    @Override
    public void init() {
        super.init();
        getIntentParams(getIntent());

        //订阅广播
        IntentFilter intentFilter = new IntentFilter("close_goal_detail");
        // Paired with unregisterReceiver in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
 }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        getIntentParams(intent);
        // The presenter is rebuilt because the old one holds the previous intent's ids; the reused
        // activity then reloads for the new goal.
        mPresenter = createPresenter();
        fragmentInit = false;
        getData();
    }

    private void getIntentParams(Intent intent){
        // A string extra read as a long gives the default -1, so for "id" = "42" this yields -1
        // and the string branch then parses 42, while "42a" fails isDigitsOnly and stays -1.
        goalId = intent.getLongExtra("id",-1);
        //id 也可能以字符串形式传入
        if(-1 == goalId){
            String idIntent = intent.getStringExtra("id");
            if(!TextUtils.isEmpty(idIntent) && TextUtils.isDigitsOnly(idIntent)) {
                // A digit string beyond the long range makes Long.valueOf throw
                // NumberFormatException.
                goalId = Long.valueOf(idIntent);
            }
        }

        shareGoalId = intent.getStringExtra("shareId");
        ThaLog.d(TAG, "getIntentParams goalId:" + goalId
                + ", shareGoalId:" + shareGoalId);

        // With neither id present there is nothing to load, so the user is told the parameters are
        // illegal and the screen closes.
        if(goalId == -1 && TextUtils.isEmpty(shareGoalId)){
            isFinished = true;
            ToastUtil.showToast(this, R.string.str_params_illegal);
            finish();
        }else {
            // When a name is passed, the same intent is redirected to WriteDiaryActivity with the
            // goal id and name under request code 100, and onActivityResult reloads the goal when
            // it returns OK.
            String name = intent.getStringExtra("name");
            if(!TextUtils.isEmpty(name)) {
                intent.setClass(this, WriteDiaryActivity.class);
                intent.putExtra(WriteDiaryActivity.OBJECTIVEID, goalId);
                intent.putExtra(WriteDiaryActivity.OBJECTIVENAME, name);
                jumpToActivityForResult(intent, 100, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 is the diary launch from getIntentParams; other results are ignored.
        if(100 == requestCode && Activity.RESULT_OK == resultCode) {
            getData();
        }
    }

    public void replaceFragment(Fragment fragment) {
        this.curFragment = fragment;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes whatever fragment the container held, and commit applies the change
        // asynchronously.
        transaction.replace(R.id.flcontainer, fragment);
        transaction.commit();
    }

    public void initFragment(ObjectiveInfo objectiveInfo){
        //防止重复初始化
        if(fragmentInit){
            return;
        }
        // Set before the role checks, so a role matching no branch leaves the container unchanged
        // and still blocks another build until the next getData.
        fragmentInit = true;

        ObjectiveInfo.ObjectiveBean objective = objectiveInfo.getObjective();
        ObjectiveInfo.UserObjectiveBean userObjective = objectiveInfo.getUserObjective();

        BasePresenterFragment fragment = null;

        // The offline flag is checked first, so an offline goal shows OfflineFragment whatever the
        // user's role.
        if (objective.isOffline()){
            fragment = new OfflineFragment();

        }else if(userObjective.getRole() == GoalRole.GUEST.getValue()) {
            fragment = VisitorFragment.newInstance(objectiveInfo);

        }else if(userObjective.getRole() == GoalRole.CREATOR.getValue()
                || userObjective.getRole() == GoalRole.PLAYER.getValue()
                || userObjective.getRole() == GoalRole.SPECTATORE.getValue()){
            fragment = PartakeFragment.newInstance(objectiveInfo);
        }

        if (fragment != null) {
            replaceFragment(fragment);
        }
    }

    @Override
    public void initView() {
        super.initView();
        if(isFinished)
            return;
    }

    @Override
    public void initData() {
        super.initData();
        if(isFinished)
            return;
        getData();
    }

    public void getData() {
        // Clearing the flag lets the next loaded result rebuild the fragment.
        fragmentInit = false;
        isShowLoading = true;
        showWaitingDialog();
        mPresenter.getData();
    }

    public void getDataForUnLoading(){
        // Reloads without the dialog; isShowLoading is left as it is, so onDataComplete hides no
        // dialog for this load.
        mPresenter.getData();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
     }

    public void watchSuccess() {

        new CustomDialog.Builder(this)
                .setCanceled(1)
                .setBackground(Color.parseColor("#FCFCFC"), UIUitls.dp2px(this, 12))
                .setTitle(R.string.weiguan_dialog_title).setTitleColor(getResources().getColor(R.color.color_030303))
                .setTitleSizeSp(17)
                .setTitleTBPadding(new int[]{UIUitls.dp2px(this, 20), UIUitls.dp2px(this, 5)})
                .setMessage(R.string.weiguan_dialog_msg)
                .setMessageColor(getResources().getColor(R.color.color_676767))
                .setMessageSizeSp(14)
                .setMessageTBPadding(new int[]{UIUitls.dp2px(this, 5), UIUitls.dp2px(this, 20)})
                .setPositiveButton(R.string.weiguan_dialog_confirm, (dialog, which) -> {
                    dialog.dismiss();
                    // Confirming the dialog reloads the goal so the screen reflects the new
                    // watching state.
                    getData();
                })
                .setPositiveButtonTextColor(getResources().getColor(R.color.color_3D80FF))
                .setPositiveButtonTextSizeSp(17)
                .setPositiveButtonHeight(UIUitls.dp2px(this, 44))
                .build().show();

    }

    @Override
    public void clickShare() {
        HashMap<String, String> properties = new HashMap<>();
        // The click is logged before the null checks, so it is recorded even when no share dialog
        // can open.
        ThaAnalytics.onControlEvent(getPageName(), "more_share", properties);
        if(mPresenter == null ||
                mPresenter.getObjective() == null){
            ThaLog.i(TAG, "share presenter or objective is null!");
            return ;
        }

        ObjectiveInfo info = mPresenter.getObjective();
        ThaLog.d(TAG, "clickShare " + info.toString());

        ObjectiveInfo.ObjectiveBean bean = info.getObjective();
        if(bean != null) {
            // The share id comes from the loaded objective, not from the shareId intent extra.
            MofunShareDialog.show(this, info, bean.getShareId(), this.getPageName(), "share");
        }
    }

    @Override
    public void clickBack(){
        HashMap<String, String> properties = new HashMap<>();
        // Logged before super.clickBack so the event is recorded before the screen handles the
        // back action.
        ThaAnalytics.onControlEvent(getPageName(), "back", properties);
        super.clickBack();
    }

    public String getAnalyticsPageName() {
        return this.getPageName();
    }

    public void updateObjectiveInfoView(ObjectiveInfo objectiveInfo) {
        if (curFragment != null && curFragment instanceof PartakeFragment) {
            ((PartakeFragment) curFragment).updateObjectiveInfoView(objectiveInfo);
        }
    }

    @Override
    public void onFragmentInteraction(Bundle bundle) {
        if(bundle != null) {
            String from = bundle.getString("page");
            // getBoolean returns false when "is_end" is absent, so a bundle without it never
            // completes loading.
            boolean isDataEnd = bundle.getBoolean("is_end");
            // Only the diary, sign card and plant grass pages can end the loading state; any other
            // page value is ignored.
            if((TextUtils.equals("diary", from)
                    || TextUtils.equals("sign_card", from)
                    || TextUtils.equals("plant_grass", from)
                    ) && isDataEnd){
                onDataComplete();
            }
        }
    }

    public void onDataComplete() {
        if (isShowLoading) {
            // The flag is cleared after hiding, so repeated end signals hide the dialog only once.
            hideWaitingDialog();
            isShowLoading = false;
        }

        // By this check isShowLoading is already false, so a current PartakeFragment has its
        // pull-to-refresh finished on every call.
        if (curFragment != null && curFragment instanceof PartakeFragment && !isShowLoading) {
            ((PartakeFragment)curFragment).finishRefresh();
        }
    }


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_goal_detail;
    }

    @Override
    protected String getPageName() {
        // Used as the page name for every analytics event sent from this screen.
        return "target_detail";
    }

}
