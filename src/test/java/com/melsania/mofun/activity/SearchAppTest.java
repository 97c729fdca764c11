/*
 * Checks search opened from the home page's search button against data put straight into the
 * gateway replacement's store. A keyword matches goals by name and diaries by their text or their
 * goal's name, on two result tabs. A keyword that matches nothing shows the empty view. A blank
 * keyword is refused with a toast and not kept in history. Eleven kept searches then show that the
 * history holds the 10 newest, newest first, and that clearing it empties the list and hides its
 * header.
 */
package com.melsania.mofun.activity;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.idle;
import static com.melsania.mofun.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.HomeData;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.fragment.SearchSignDiaryFragment;
import com.melsania.mofun.fragment.SearchTargetFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import gateway.GatewayRule;
import gateway.Store;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();
    /**
     * Set by the test before submit or row is called, since both read the search screen from it.
     */
    private Activity search;

    @Test
    public void keywordFindsGoalsAndDiariesAndIsKeptInHistory() throws Exception {
        // The goals and diaries go into the store before the app starts, so the first requests
        // already see them.
        Store store = rule.gateway().store();
        JSONObject early = HomeData.goal(store, "早起打卡", "六点起床");
        HomeData.diary(store, HomeData.goal(store, "夜跑", "每晚五公里"), "为了早起跑完步早点睡", 0);
        HomeData.diary(store, early, "今天也起来了", 0);
        MainApplication app = AppHost.start();
        Activity main = AppHost.launch(new Intent(app, MainActivity.class));
        main.findViewById(R.id.mofun_homepage_search).performClick();
        search = AppHost.launch(nextStarted());

        submit("早起"); // the goal by its name; the diaries by their text or their goal's name
        RecyclerView goals = HomeData.page(search, SearchTargetFragment.class).findViewById(R.id.recommend_sign_diary_recycleview);
        await(() -> goals.getAdapter().getItemCount() == 2); // and the recommended goal 早起打卡
        ((TabLayout) search.findViewById(R.id.mofun_search_tablayout)).getTabAt(1).select();
        idle(500);
        RecyclerView diaries = HomeData.page(search, SearchSignDiaryFragment.class).findViewById(R.id.recommend_sign_diary_recycleview);
        // One diary matches by its text, the other by its goal's name.
        await(() -> diaries.getAdapter().getItemCount() == 2);

        submit("游泳"); // nothing matches
        View page = HomeData.page(search, SearchTargetFragment.class);
        await(() -> page.findViewById(R.id.fcg_errorview_text) != null);
        assertEquals("暂无数据", ((TextView) page.findViewById(R.id.fcg_errorview_text)).getText().toString());

        submit("  "); // blank: not searched, not kept
        assertEquals("请输入有效的搜索内容", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg_title)).getText().toString());
        // Kept searches are now 早起, 游泳 and 词1 to 词9, which makes 11, so the oldest, 早起, should
        // drop out of a history of 10.
        for (int i = 1; i <= 9; i++) submit("词" + i);

        EditText box = search.findViewById(R.id.publish_search_et_search);
        // An empty box switches the screen from results back to the history list.
        box.setText(""); // the history: the 10 newest, newest first
        idle(300);
        RecyclerView history = search.findViewById(R.id.mofun_search_history_rv);
        assertEquals(10, history.getAdapter().getItemCount());
        assertEquals("词9", row(history, 0));
        // With 早起 gone, 游泳 is the oldest of the ten kept.
        assertEquals("游泳", row(history, 9));
        search.findViewById(R.id.search_history_clear).performClick();
        assertEquals(0, history.getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.search_history_clearlayout).getVisibility());
    }

    /** Types the keyword and presses Enter. */
    private void submit(String keyword) throws InterruptedException {
        // The short idle lets the text change reach any text listeners before Enter is sent.
        EditText box = search.findViewById(R.id.publish_search_et_search);
        box.setText(keyword);
        idle(100);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle(500); // the result tabs' pull-to-refresh runs
    }

    private static String row(RecyclerView list, int position) throws InterruptedException {
        // RecyclerView only binds rows near the visible area, and findViewHolderForAdapterPosition
        // gives null for an unbound position, so the list scrolls and idles first.
        list.scrollToPosition(position);
        idle(200);
        TextView text = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.search_history_itemname);
        return text.getText().toString();
    }
}
