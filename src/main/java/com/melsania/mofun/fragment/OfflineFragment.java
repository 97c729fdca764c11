/*
 * Placeholder page for goal detail with no presenter: it sets the goal-detail title, hides the
 * share control and reports back to its GoalDetailActivity host. Each resume calls the host's
 * onDataComplete, and a share request is forwarded to the host's clickShare.
 */
package com.melsania.mofun.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.base.BasePresenter;
import com.melsania.mofun.base.BasePresenterFragment;
import com.melsania.thanos.core.framework.logger.ThaLog;

public class OfflineFragment extends BasePresenterFragment {
  private static final String TAG = "OfflineFragment";

  public static OfflineFragment newInstance() {
    final Bundle args = new Bundle();
    OfflineFragment fragment = new OfflineFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected BasePresenter createPresenter() {
    // No presenter is created for this page.
    return null;
  }

  @Override
  protected int provideContentViewId() {
    return R.layout.fragment_offline;
  }

  @Override
  public void initView(View view) {
    super.initView(view);
    setTitle(getString(R.string.goal_detail_page_name));
    setShareVisible(false);
  }

  @Override
  public void initImmersionBar() {

  }

  @Override
  public void onResume() {
    // The host must be a GoalDetailActivity, because each resume casts the activity to it.
    super.onResume();
    ((GoalDetailActivity)getActivity()).onDataComplete();
  }

  @Override
  public void onShare() {
    super.onShare();
    FragmentActivity activity = getActivity();
    if (activity == null) {
      ThaLog.i(TAG, "share activity is null!");
      return;
    }
    // Hosts of any other type ignore the share request.
    if (activity instanceof GoalDetailActivity) {
      ((GoalDetailActivity)activity).clickShare();
    }
  }

}
