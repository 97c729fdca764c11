/*
 * Shows the summary text of one objective passed in as the "objective_info" Parcelable extra. init
 * reads the extra, initView binds the TextView, sets the title and hides sharing, and initData
 * writes the summary, so it needs init and initView to have run first and needs the extra present,
 * since getParcelableExtra returns null when it is absent.
 */
package com.melsania.mofun.activity;

import android.widget.TextView;

import com.melsania.mofun.R;
import com.melsania.mofun.base.BasePresenterActivity;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.mvp.presenter.GoalDescPresenter;
import com.melsania.mofun.mvp.view.IGoalDescView;

public class GoalDescActivity extends BasePresenterActivity<IGoalDescView, GoalDescPresenter>
    implements IGoalDescView {

  ObjectiveInfo objectiveInfo;
  TextView tvGoalDesc;

  @Override
  public void init() {
    super.init();
    objectiveInfo = getIntent().getParcelableExtra("objective_info");
  }

  @Override
  protected GoalDescPresenter createPresenter() {
    return new GoalDescPresenter(this);
  }

  @Override
  public void initView() {
    super.initView();
    tvGoalDesc = (TextView) findViewById(R.id.tvGoalDesc);
    setTitle(getString(R.string.str_goal_introduce));
    setShareVisible(false);
  }

  @Override
  public void initData() {
    super.initData();
    // Reads the summary through getObjective(), so both the extra and its objective must be
    // non-null here.
    tvGoalDesc.setText(objectiveInfo.getObjective().getSummary());
  }

  @Override
  public void initListener() {
    super.initListener();
  }

  @Override
  protected int provideContentViewId() {
    return R.layout.activity_goal_desc;
  }
}
