package com.melsania.mofun.activity.setgoal;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.MofunBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置目标组件的 父类
 */
public abstract class SetGoalBaseActivity extends MofunBaseActivity {

    /**
     * Shared by every step of the goal flow, so finishAll can close them all at once; entries are
     * added in onCreate and removed in onDestroy or by finishAll.
     */
    private static List<Activity> activityList = new ArrayList<>();
    public Button nextBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(getLayoutId());
        Activity activity = getActivity();
        if (activity != null) {
            activityList.add(activity);
        }
        findViewById(R.id.back_btn).setOnClickListener(v -> backClick());
        nextBtn = findViewById(R.id.next_btn);
        nextBtn.setOnClickListener(v -> nextClick());
    }

    @Override
    protected void onDestroy() {
        activityList.remove(getActivity());
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // System back uses the same handler as the on-screen back button.
        backClick();
    }

    /**
     * 子类需要设置自己的 layout
     */
    public abstract int getLayoutId();

    /**
     * 返回键与系统返回键事件，子类实现
     */
    public abstract void backClick();


    /**
     * 前进操作，子类实现
     */
    public abstract void nextClick();

    /**
     * 设置 next 按钮是否可用
     */
    public void setNextEnable(boolean enable) {
        nextBtn.setEnabled(enable);
        // Selected mirrors enabled, so a subclass can use it later to restore the enabled state.
        nextBtn.setSelected(enable);
    }

    /**
     * 结束掉所有的 Activity
     */
    public void finishAll() {
        // Finishes the newest first, then clears the list so no finished activity stays
        // referenced.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            activityList.get(i).finish();
        }
        activityList.clear();
    }

    public abstract Activity getActivity();

}
