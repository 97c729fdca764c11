package com.melsania.mofun.goal;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.launch;
import static com.melsania.mofun.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.fragment.GoalMgmtListPageFragment;
import com.melsania.mofun.utils.StartUpUtils;
import com.melsania.mofun.view.maintabbar.widget.MainTabBar;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import gateway.Calls;
import gateway.Gateway;
import gateway.GatewayRule;

/**
 * The goal tab: with no goals, the create button and recommended goals that open; with goals (the
 * app opened again), the current goals ten a page with more on scrolling to the end (again after
 * pulling to refresh), the past goals (one only watched) in the history tab, and a tap opening the
 * goal's detail.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyGoalsAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void myGoalsTab() throws Exception {
        MainApplication app = AppHost.start();
        Activity first = launch(new Intent(app, MainActivity.class));
        AppHost.signIn();
        Gateway g = rule.gateway();
        long me = Long.parseLong(ThaLogin.getUserInfo().getUserId());
        ((MainTabBar) first.findViewById(R.id.mainTabBar)).getChildAt(0).performClick();
        await(() -> first.findViewById(R.id.setgoal_btn) != null && first.findViewById(R.id.setgoal_btn).isShown());
        shadowOf(app).clearNextStartedActivities();
        ((GridView) first.findViewById(R.id.othergoal_grid)).performItemClick(null, 0, 0);
        assertEquals("早起打卡", g.store().goals.get(nextStarted().getLongExtra("id", -1)).getString("name"));
        first.finish();

        long past = goal(g, me, "读完一本书"), watched = goal(g, me + 1, "每天背单词");
        Calls.call(g, me, "objective.userObjectiveService.spectate", "objectiveId", watched);
        for (long ended : new long[]{past, watched}) {
            g.store().goals.get(ended).put("beginDate", LocalDate.now().minusDays(40).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        long oldest = goal(g, me, "第1个目标");
        for (int i = 2; i <= 11; i++) {
            goal(g, me, "第" + i + "个目标");
        }

        Activity main = launch(new Intent(app, MainActivity.class));
        ((MainTabBar) main.findViewById(R.id.mainTabBar)).getChildAt(0).performClick();
        View root = main.getWindow().getDecorView();
        await(() -> Screen.text(root, "第11个目标") != null);
        RecyclerView current = main.findViewById(R.id.goalmgmt_rv);
        assertEquals(10, current.getAdapter().getItemCount());
        AppHost.idle(1000); // the refresh header closes
        current.scrollBy(0, 100000);
        Screen.drag((View) current.getParent(), -300); // pulled up at the end: more
        await(() -> current.getAdapter().getItemCount() == 11);
        AppHost.idle(1000);
        current.scrollToPosition(0);
        AppHost.idle(300);
        Screen.drag((View) current.getParent(), 300); // pulled down: page 1 again, then page 2 again
        await(() -> current.getAdapter().getItemCount() == 10);
        AppHost.idle(1000);
        current.scrollBy(0, 100000);
        Screen.drag((View) current.getParent(), -300);
        await(() -> current.getAdapter().getItemCount() == 11);

        ViewPager pages = main.findViewById(R.id.tab_container);
        pages.setCurrentItem(1);
        await(() -> Screen.text(root, "读完一本书") != null && Screen.text(root, "每天背单词") != null);
        assertNull(Screen.text(current, "读完一本书"));
        pages.setCurrentItem(0);

        shadowOf(app).clearNextStartedActivities();
        current.scrollToPosition(10);
        AppHost.idle(300);
        Screen.tap(current, "第1个目标");
        Intent detail = nextStarted();
        assertEquals(GoalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(oldest, detail.getLongExtra("id", -1));
    }

    /** Logged out and in again (with goals) on the goal tab: its two pages replace the earlier two. */
    @Test
    public void pagesAfterLogoutAndLoginAgainAreTheNewTwoOnly() throws Exception {
        MainApplication app = AppHost.start();
        Activity first = launch(new Intent(app, MainActivity.class));
        AppHost.signIn();
        String me = ThaLogin.getUserInfo().getUserId();
        first.finish();
        goal(rule.gateway(), Long.parseLong(me), "读完一本书");
        MainActivity main = launch(new Intent(app, MainActivity.class));
        await(() -> StartUpUtils.getExistUserObjective(main, me) == 1); // the start-up answer records the goal
        ((MainTabBar) main.findViewById(R.id.mainTabBar)).getChildAt(0).performClick();
        await(() -> main.findViewById(R.id.tab_container) != null && ((ViewPager) main.findViewById(R.id.tab_container)).getChildCount() == 2);
        assertEquals(2, goalPages(main.getSupportFragmentManager()).size());

        ThaLogin.logout(null); // main finishes and starts itself anew; Robolectric leaves it running, receiving
        app.sendBroadcast(new Intent("com.melsania.mofun.goalmgmt.refresh")); // as the settings page's logout does
        await(() -> main.findViewById(R.id.setgoal_btn) != null);
        AppHost.signIn(); // the login check finds the goal and sends the refresh
        await(() -> main.findViewById(R.id.tab_container) != null && ((ViewPager) main.findViewById(R.id.tab_container)).getChildCount() == 2);
        ViewPager pager = main.findViewById(R.id.tab_container);
        List<Fragment> pages = goalPages(main.getSupportFragmentManager());
        assertEquals(2, pages.size());
        for (Fragment page : pages) {
            assertSame(pager, page.getView().getParent());
        }
    }

    /** The recommendations' request failing only after the goal tab's screen was destroyed: the answer is dropped. */
    @Test
    public void recommendationsNetErrorAfterTheScreenWasDestroyed() throws Exception {
        MainApplication app = AppHost.start();
        Gateway g = rule.gateway();
        String api = "mtop.alicp.mofun.objective.FrontRecommendService.listRecommends";
        Gateway.Handler recommends = g.handler(api, "1.0");
        CountDownLatch asked = new CountDownLatch(1);
        g.api(api, "1.0", c -> {
            if (c.data.getIntValue("position") != 2) return recommends.handle(c);
            asked.countDown();
            try {
                new CountDownLatch(1).await(); // held until the gateway stops
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return null;
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().visible();
        ((MainTabBar) controller.get().findViewById(R.id.mainTabBar)).getChildAt(0).performClick();
        await(() -> asked.getCount() == 0);
        controller.pause().stop().destroy();
        g.stop(); // the held request ends without an answer: a network error
        AppHost.idle(1000); // delivered on the main looper to the destroyed tab
    }

    /** The goal list pages added in a fragment manager and, in turn, in its fragments' own. */
    private static List<Fragment> goalPages(FragmentManager fm) {
        List<Fragment> found = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof GoalMgmtListPageFragment) found.add(f);
            found.addAll(goalPages(f.getChildFragmentManager()));
        }
        return found;
    }

    /** A single goal of the user's, starting today, without a deposit. */
    private static long goal(Gateway g, long userId, String name) {
        return Calls.call(g, userId, "objective.objectiveService.create", "type", 10, "name", name, "summary", name,
                "picture", g.baseUrl() + "/files/banner/2.png", "beginDate", LocalDate.now().toString(),
                "duration", 30, "holidays", 6, "bettingAmount", 0).getLongValue("objectiveId");
    }
}
