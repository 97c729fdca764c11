/*
 * Presenter for IGoalDescView that adds nothing to BasePresenter beyond being built from an
 * Activity.
 */
package com.melsania.mofun.mvp.presenter;

import android.app.Activity;

import com.melsania.mofun.base.BasePresenter;
import com.melsania.mofun.mvp.view.IGoalDescView;

public class GoalDescPresenter extends BasePresenter<IGoalDescView> {

    public GoalDescPresenter(Activity context) {
        super(context);
    }
}
