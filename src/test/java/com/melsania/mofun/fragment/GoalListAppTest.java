/*
 * Checks the goal page of the home screen: twelve goals go into the store, the app starts, and the
 * second home tab is selected. The first page holds ten rows, and a pull-up from row 9 brings the
 * count to fifteen. The top row must be the last goal made, and tapping it must open the goal
 * detail page with that goal's numeric id.
 */
package com.melsania.mofun.fragment;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.idle;
import static com.melsania.mofun.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.HomeData;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import gateway.GatewayRule;
import gateway.Store;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GoalListAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void goalsPageNewestFirstAndOpenTheGoal() throws Exception {
        Store store = rule.gateway().store();
        // The goals are made in order 1 to 12, so "目标12" is the newest and the one the test
        // expects on top.
        for (int i = 1; i <= 12; i++) HomeData.goal(store, "目标" + i, "第" + i + "个");
        MainApplication app = AppHost.start();
        Activity main = AppHost.launch(new Intent(app, MainActivity.class));
        ((TabLayout) main.findViewById(R.id.mofun_homepage_tablayout)).getTabAt(1).select(); // 目标

        View page = HomeData.page(main, TargetFragment.class);
        RecyclerView goals = page.findViewById(R.id.recommend_sign_diary_recycleview);
        await(() -> goals.getAdapter().getItemCount() == 10);
        goals.scrollToPosition(9);
        idle(300);
        HomeData.pullUp(page.findViewById(R.id.refreshLayout));
        // Twelve stored goals plus three more makes fifteen; the await fails if the count never
        // reaches that number.
        await(() -> goals.getAdapter().getItemCount() == 15); // and operator.json's three recommended goals

        goals.scrollToPosition(0);
        idle(300);
        View first = goals.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("目标12", ((TextView) first.findViewById(R.id.target_content_txt)).getText().toString());
        first.performClick();
        Intent goal = nextStarted();
        assertEquals("com.melsania.mofun.activity.GoalDetailActivity", goal.getComponent().getClassName());
        // The store is searched by name because the goal id is assigned by the gateway. The
        // intent's id is read with a default of 0, so a missing extra fails the comparison.
        assertEquals(store.goals.values().stream().filter(o -> o.getString("name").equals("目标12")).findFirst().get().getLongValue("id"),
                goal.getLongExtra("id", 0));
    }
}
