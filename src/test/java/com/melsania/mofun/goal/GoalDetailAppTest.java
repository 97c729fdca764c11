package com.melsania.mofun.goal;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.launch;
import static com.melsania.mofun.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.fragment.OfflineFragment;
import com.melsania.mofun.fragment.PartakeFragment;
import com.melsania.mofun.fragment.VisitorFragment;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.LocalDate;

import gateway.Calls;
import gateway.Gateway;
import gateway.GatewayRule;

/**
 * Goal detail by type and role: an offline goal; a group goal opened by its share id, watched by a
 * guest who signs in first, then seen as a spectator with its diary (all, filtered, with the user's
 * like), ranking and goods tabs; the user's own single goal with the write-diary entry and its
 * summary page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GoalDetailAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void detailByTypeAndRole() throws Exception {
        MainApplication app = AppHost.start();
        Gateway g = rule.gateway();
        long offline = goal(g, 7, 20, "夜跑", "每晚跑五公里");
        g.store().goals.get(offline).put("offline", true);
        long group = goal(g, 7, 20, "早起打卡", "每天七点前起床");
        String diary = Calls.call(g, 7, "ugc.diary.add", "objectiveId", group, "objectiveName", "早起打卡", "content", "六点半起床，跑了三公里").getString("diaryId");

        Activity a = launch(new Intent(app, GoalDetailActivity.class).putExtra("id", offline));
        await(() -> shown(a) instanceof OfflineFragment);

        // Logged out, by share id: watching asks for a sign-in first, then the page loads again.
        Activity b = launch(new Intent(app, GoalDetailActivity.class).putExtra("shareId", g.store().goals.get(group).getString("shareId")));
        await(() -> shown(b) instanceof VisitorFragment);
        b.findViewById(R.id.btnWeiGuan).performClick();
        await(ThaLogin::isLogin);
        Calls.call(g, Long.parseLong(ThaLogin.getUserInfo().getUserId()), "ugc.like.like", "targetType", 2, "targetId", diary);
        AppHost.idle(500);
        await(() -> shown(b) instanceof VisitorFragment && shown(b).getView() != null);
        b.findViewById(R.id.btnWeiGuan).performClick();
        await(() -> Screen.text(Screen.dialog(), app.getString(R.string.weiguan_dialog_confirm)) != null);
        Screen.tap(Screen.dialog(), app.getString(R.string.weiguan_dialog_confirm));
        await(() -> shown(b) instanceof PartakeFragment);

        View page = shown(b).getView();
        await(() -> Screen.text(page, "六点半起床") != null);      // diaries
        await(() -> Screen.text(page, "user7") != null);          // check-in ranking
        await(() -> Screen.text(page, "计时沙漏") != null);        // goods
        assertEquals(View.GONE, b.findViewById(R.id.rlWriteDiary).getVisibility());
        // Filtered diaries: none with goods, then the hot ones.
        page.findViewById(R.id.tvFilter).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rlPlatGress).performClick();
        await(() -> Screen.text(page, "六点半起床") == null);
        page.findViewById(R.id.tvFilter).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rlHot).performClick();
        await(() -> Screen.text(page, "六点半起床") != null);
        assertEquals(1, g.store().goals.get(group).getIntValue("spectatorCount"));
        shadowOf(app).clearNextStartedActivities();
        page.findViewById(R.id.tvComment).performClick(); // the diary goes on to its page with the user's like
        assertTrue(((DiaryInfo) nextStarted().getParcelableExtra("diary_info")).isLike());

        String summary = "每天睡前读书一小时\n读完做笔记\n周末写一篇读后感";
        long mine = goal(g, Long.parseLong(ThaLogin.getUserInfo().getUserId()), 10, "每天读书", summary);
        Activity c = launch(new Intent(app, GoalDetailActivity.class).putExtra("id", mine));
        await(() -> shown(c) instanceof PartakeFragment);
        assertNotNull(Screen.text(shown(c).getView(), "每天读书"));
        assertEquals(View.VISIBLE, c.findViewById(R.id.rlWriteDiary).getVisibility());
        shadowOf(app).clearNextStartedActivities();
        AppHost.idle(500); // the summary's lines are counted
        c.findViewById(R.id.llDesc).performClick();
        Activity desc = launch(nextStarted());
        assertEquals(summary, ((TextView) desc.findViewById(R.id.tvGoalDesc)).getText().toString());
    }

    private static Fragment shown(Activity a) {
        return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.flcontainer);
    }

    /** A goal made by the user, starting today, without a deposit. */
    private static long goal(Gateway g, long userId, int type, String name, String summary) {
        JSONObject r = Calls.call(g, userId, "objective.objectiveService.create", "type", type, "name", name,
                "summary", summary, "picture", g.baseUrl() + "/files/banner/1.png",
                "beginDate", LocalDate.now().toString(), "duration", 30, "holidays", 6, "bettingAmount", 0);
        return r.getLongValue("objectiveId");
    }
}
