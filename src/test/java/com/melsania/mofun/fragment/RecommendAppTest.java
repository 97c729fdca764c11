/*
 * Checks the recommend page that the app opens on. Twelve diaries for one goal fill a hot list
 * whose first page holds ten rows, headed by the one with the largest count, and the grid holds
 * three recommendations. Scrolling to the bottom and pulling up loads the other two. A new diary
 * with a far larger count then leads after a refresh, which resets the list to its first page.
 * Last, the first banner, the second grid cell and the top diary each start the page they point
 * to.
 */
package com.melsania.mofun.fragment;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.idle;
import static com.melsania.mofun.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.HomeData;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.view.smartrefresh.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import gateway.GatewayRule;
import gateway.Store;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecommendAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void bannersRecommendedGoalsAndHotDiariesPageAndRefresh() throws Exception {
        Store store = rule.gateway().store();
        JSONObject goal = HomeData.goal(store, "早起", "每天六点起床");
        // The fourth argument rises with i, so "打卡12" carries 12, the largest, and is expected at
        // the top.
        for (int i = 1; i <= 12; i++) HomeData.diary(store, goal, "打卡" + i, i);
        MainApplication app = AppHost.start();
        Activity main = AppHost.launch(new Intent(app, MainActivity.class)); // opens on the home tab's recommend page

        RecyclerView diaries = main.findViewById(R.id.recommend_diary_recycleview);
        await(() -> diaries.getAdapter().getItemCount() == 10);
        idle(300);
        assertEquals("打卡12", content(diaries, 0)); // the most liked first
        GridView grid = main.findViewById(R.id.recommend_grid);
        assertEquals(3, grid.getAdapter().getCount());

        NestedScrollView scroll = main.findViewById(R.id.recommend_nested_scrollview);
        // Scrolling by the full height of the scroll view's child puts the page at its bottom,
        // which the pull-up needs.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        HomeData.pullUp(refresh); // at the end: the next page loads
        await(() -> diaries.getAdapter().getItemCount() == 12);

        // Its count of 100 beats every earlier diary's count, at most 12, so after the refresh it
        // should lead the list.
        HomeData.diary(store, goal, "热门", 100);
        refresh.autoRefresh();
        // There are now thirteen diaries, but a refresh goes back to the first page, so the count
        // drops from 12 to 10.
        await(() -> diaries.getAdapter().getItemCount() == 10);
        idle(300);
        assertEquals("热门", content(diaries, 0));

        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.recommend_banner)).getChildAt(0)).getChildAt(0).performClick();
        // The banner's first child view is the first slide; its click must start an intent whose
        // data is that banner's jumpPage from the gateway's operator data.
        assertEquals(rule.gateway().operator().getJSONArray("banners").getJSONObject(0).getString("jumpPage"), nextStarted().getDataString());
        grid.getChildAt(1).performClick();
        assertEquals("每日跑步", store.goals.get(nextStarted().getLongExtra("id", 0)).getString("name")); // operator.json's second recommendation, a goal
        diaries.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent diary = nextStarted();
        assertEquals("com.melsania.mofun.activity.DiaryDetailActivity", diary.getComponent().getClassName());
        // The diary is found in the store by its content, and the detail intent must carry that
        // diary's diaryId.
        assertEquals(store.diaries.values().stream().filter(d -> d.getString("content").equals("热门")).findFirst().get().getString("diaryId"),
                diary.getStringExtra("id"));
    }

    /**
     * Reads the diary text of one row. It throws if the row at that position is not laid out, so
     * callers idle after a scroll or load.
     */
    private static String content(RecyclerView list, int position) {
        TextView text = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.recommend_diary_content_et);
        return text.getText().toString();
    }
}
