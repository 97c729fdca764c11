/*
 * Checks the diary page of the home screen end to end: twelve diaries for one goal go into the
 * gateway's store, the app starts, and the third home tab is selected. The list first holds ten
 * rows, and a pull-up from its last row loads the other two. The top row must then be the twelfth
 * diary, and tapping it must start the diary detail page with that diary's id.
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

import com.alibaba.fastjson.JSONObject;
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
public class DiaryFeedAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void diariesPageNewestFirstAndOpenTheDiary() throws Exception {
        Store store = rule.gateway().store();
        JSONObject goal = HomeData.goal(store, "跑步", "每天三公里");
        JSONObject newest = null;
        // The fourth argument falls as i rises, from 11 for the first diary to 0 for the twelfth.
        // After the loop, newest holds the twelfth diary, which the test later expects at the top.
        for (int i = 1; i <= 12; i++) newest = HomeData.diary(store, goal, "跑了" + i + "公里", 12 - i);
        MainApplication app = AppHost.start();
        Activity main = AppHost.launch(new Intent(app, MainActivity.class));
        ((TabLayout) main.findViewById(R.id.mofun_homepage_tablayout)).getTabAt(2).select(); // 日记

        View page = HomeData.page(main, SignDiaryFragment.class);
        RecyclerView diaries = page.findViewById(R.id.recommend_sign_diary_recycleview);
        await(() -> diaries.getAdapter().getItemCount() == 10);
        // Scrolling to row 9, the last of the first page, puts the list at its end so the pull-up
        // asks for the next page rather than being ignored.
        diaries.scrollToPosition(9);
        idle(300);
        HomeData.pullUp(page.findViewById(R.id.refreshLayout));
        await(() -> diaries.getAdapter().getItemCount() == 12);

        diaries.scrollToPosition(0);
        idle(300);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // scroll back and the idle come first.
        View first = diaries.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("跑了12公里", ((TextView) first.findViewById(R.id.recommend_diary_content_et)).getText().toString());
        first.performClick();
        Intent diary = nextStarted();
        assertEquals("com.melsania.mofun.activity.DiaryDetailActivity", diary.getComponent().getClassName());
        // The detail page gets the diary's string diaryId in the "id" extra.
        assertEquals(newest.getString("diaryId"), diary.getStringExtra("id"));
    }
}
