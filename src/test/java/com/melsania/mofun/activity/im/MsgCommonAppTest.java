/*
 * Drives the message tab and the MsgCommonActivity kind pages under Robolectric against the
 * gateway from GatewayRule. A second user (me + 1) adds comments, likes and follows through
 * Calls.call, and the test then reads the counts from the header row at position 0 of the tab's
 * list and the red point on the tab icon. The order matters: AppHost.start, then signIn, before
 * ThaLogin.getUserInfo gives the id that diary and every call are keyed on. The helpers header,
 * redPoint and firstRowText only read views; diary seeds the data.
 */
package com.melsania.mofun.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.DiaryDetailActivity;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.entity.im.MsgPageType;
import com.melsania.mofun.utils.RedPointDrawable;
import com.melsania.mofun.view.maintabbar.widget.MainTabBar;
import com.melsania.mofun.view.smartrefresh.SmartRefreshLayout;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.LocalDate;

import gateway.Calls;
import gateway.Gateway;
import gateway.GatewayRule;

/**
 * Another user's comment on the user's diary counts on the message tab; opening the comments kind lists it, clears
 * the count, and opens the diary. Their like and follow count too; the user's own like does not.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MsgCommonAppTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own
     * GatewayRule; the tests reach its store and calls through rule.gateway().
     */
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void commentsKind() throws Exception {
        MainApplication app = AppHost.start();
        MainActivity main = AppHost.launch(new Intent(app, MainActivity.class));
        AppHost.signIn();
        // The user id is a numeric string, and the other user is simply me + 1.
        long me = Long.parseLong(ThaLogin.getUserInfo().getUserId());
        Gateway g = rule.gateway();
        String diary = diary(g, me);
        // The nick is set in the gateway store before the comment is added, so the comment row can
        // show it later.
        g.store().user(me + 1).nick = "小蓝";
        Calls.call(g, me + 1, "ugc.speak.add", "targetType", 2, "targetId", diary, "content", "加油");

        MainTabBar tabs = main.findViewById(R.id.mainTabBar);
        // Child 2 of the tab bar is clicked as the message tab; redPoint finds that same tab by
        // its tag string instead.
        tabs.getChildAt(2).performClick();
        AppHost.idle(1000);
        RecyclerView tab = main.findViewById(R.id.rvRecentMsg);
        // Waits for two things: the header row is bound, and its comment count reads "1" for the
        // single comment from me + 1.
        AppHost.await(() -> tab.findViewHolderForAdapterPosition(0) != null && "1".equals(header(tab, R.id.tvCommentNum).getText().toString()));
        assertTrue(redPoint(main, tabs));

        // The llComment area of the header row starts the comments kind; nextStarted returns that
        // intent and launch brings the activity up.
        tab.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llComment).performClick();
        MsgCommonActivity comments = AppHost.launch(AppHost.nextStarted());
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        // A bound holder alone is not enough; the wait also needs a row that has tvDisplayName.
        AppHost.await(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDisplayName) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小蓝", ((TextView) row.findViewById(R.id.tvDisplayName)).getText().toString());
        assertEquals("加油", ((TextView) row.findViewById(R.id.tvCurComment)).getText().toString());
        // Clicking the comment row starts DiaryDetailActivity and puts the diary id in the "id"
        // extra.
        row.performClick();
        Intent opened = AppHost.nextStarted();
        assertEquals(DiaryDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(diary, opened.getStringExtra("id"));

        // Back on the message tab, pulled to refresh: the comment count and the red point are gone.
        ((SmartRefreshLayout) tab.getParent()).autoRefresh();
        // After the refresh the count is hidden with GONE, not shown as "0".
        AppHost.await(() -> header(tab, R.id.tvCommentNum).getVisibility() == View.GONE);
        assertFalse(redPoint(main, tabs));

        // The other user likes the diary and follows the user; the user's own like of it is no item.
        Calls.call(g, me + 1, "ugc.like.like", "targetType", 2, "targetId", diary);
        // The follow by me + 1 should show as one fan.
        Calls.call(g, me + 1, "objective.user.operateFollowState", "otherUserId", me, "operateType", 1);
        // With two likes on the diary, one by me + 1 and one by me, the expected like count is 1,
        // because the user's own like is not counted.
        Calls.call(g, me, "ugc.like.like", "targetType", 2, "targetId", diary);
        AppHost.idle(1000); // the refresh header closes
        ((SmartRefreshLayout) tab.getParent()).autoRefresh();
        AppHost.await(() -> "1".equals(header(tab, R.id.tvLikeNum).getText().toString()) && "1".equals(header(tab, R.id.tvFansNum).getText().toString()));
        // The new like and fan counts turn the red point on again.
        assertTrue(redPoint(main, tabs));
    }

    /** The open comments kind, handed the likes kind (as a push's "tab"): title, page name and list switch to likes. */
    @Test
    public void newIntentSwitchesKind() throws Exception {
        // MainActivity is not launched here; only the MsgCommonActivity page is built.
        MainApplication app = AppHost.start();
        AppHost.signIn();
        long me = Long.parseLong(ThaLogin.getUserInfo().getUserId());
        Gateway g = rule.gateway();
        String diary = diary(g, me);
        Calls.call(g, me + 1, "ugc.speak.add", "targetType", 2, "targetId", diary, "content", "加油");
        Calls.call(g, me + 1, "ugc.like.like", "targetType", 2, "targetId", diary);

        // The page is opened through the "msg_page_type" extra with the COMMENT value.
        // setup().visible() runs create, start and resume, then attaches the window.
        ActivityController<MsgCommonActivity> c = Robolectric.buildActivity(MsgCommonActivity.class,
                new Intent(app, MsgCommonActivity.class).putExtra("msg_page_type", MsgPageType.COMMENT.getValue())).setup().visible();
        MsgCommonActivity page = c.get();
        TextView title = page.findViewById(R.id.tvTitle);
        RecyclerView list = page.getRecyclerView();
        // firstRowText returns null until row 0 is bound with tvCurComment, so the wait is safe to
        // poll.
        AppHost.await(() -> "加油".equals(firstRowText(list)));
        assertEquals(app.getString(R.string.str_comment), title.getText().toString());
        assertEquals("message_comment", page.getAnalyticsPageName());
        AppHost.idle(1000); // the refresh header closes

        // The second intent uses a different key, "tab", and carries LIKE's name, not its value.
        // Because the controller delivers it through newIntent, the same page instance switches
        // kind.
        c.newIntent(new Intent(app, MsgCommonActivity.class).putExtra("tab", MsgPageType.LIKE.getName())); // singleTop
        // Like rows show the str_like_you string in tvCurComment, the same view where comment rows
        // show the comment text.
        AppHost.await(() -> app.getString(R.string.str_like_you).equals(firstRowText(list)));
        assertEquals(app.getString(R.string.str_like), title.getText().toString());
        assertEquals("message_like", page.getAnalyticsPageName());
    }

    /**
     * Returns null when position 0 has no holder yet or the row has no tvCurComment, so callers
     * can poll it.
     */
    private static String firstRowText(RecyclerView list) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        TextView text = row == null ? null : row.itemView.findViewById(R.id.tvCurComment);
        return text == null ? null : text.getText().toString();
    }

    private static TextView header(RecyclerView tab, int id) {
        // Reads a count view from the header at adapter position 0; the holder there must already
        // be bound.
        return tab.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private static boolean redPoint(MainActivity main, MainTabBar tabs) {
        // Finds the message tab by its tag string and casts its icon drawable to RedPointDrawable
        // to read the flag.
        return ((RedPointDrawable) tabs.getTabBytag(main.getString(R.string.tab_string_message)).tabIcon.getDrawable()).isShowRedPoint();
    }

    /** A diary of the user's, on a goal of theirs; returns its id. */
    private static String diary(Gateway g, long me) {
        // The diary needs a goal of the user's. The goal starts today, and its objectiveId from
        // the response is passed on to ugc.diary.add.
        long goal = Calls.call(g, me, "objective.objectiveService.create", "type", 10, "name", "跑步", "summary", "每天五公里",
                "beginDate", LocalDate.now().toString(), "duration", 30, "holidays", 6, "bettingAmount", 0).getLongValue("objectiveId");
        // Returns the diaryId field of the add response, which the tests then compare with the
        // "id" extra.
        return Calls.call(g, me, "ugc.diary.add", "objectiveId", goal, "content", "今天跑了五公里").getString("diaryId");
    }
}
