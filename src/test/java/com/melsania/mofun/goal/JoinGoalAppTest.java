/*
 * Drives the app in Robolectric through joining a group goal that another gateway user created.
 * The signed-in user opens the goal's detail page as a visitor, and its join button opens an H5
 * questions page. A scheme intent then routes to the pay screen. Confirming there shows a success
 * dialog, and dismissing it closes the visitor page and opens the goal's page again as a player.
 * Each step awaits the screen state the previous one produced, and the last assertions read the
 * gateway store that GatewayRule provides.
 */
package com.melsania.mofun.goal;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.launch;
import static com.melsania.mofun.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.activity.SchemeActivity;
import com.melsania.mofun.activity.setgoal.SetGoalPayActivity;
import com.melsania.mofun.fragment.PartakeFragment;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.LocalDate;

import gateway.Calls;
import gateway.GatewayRule;

/**
 * Joining another user's group goal from its detail page: the join check, the questions page, the
 * join route to the pay step in join mode (no deposit), the joined dialog, the visitor page closed
 * and the goal's page opened again as a player.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class JoinGoalAppTest {
    /**
     * A new gateway for each test; the created goal and the join end up in its store, which the
     * final assertions read.
     */
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void joinGroupGoal() throws Exception {
        MainApplication app = AppHost.start();
        launch(new Intent(app, MainActivity.class));
        AppHost.signIn();
        // The goal is created as user 7, not the signed-in user, so the signed-in user first sees
        // it as a visitor; type 20 here (10 in the single-goal tests) and bettingAmount 0 are why
        // the pay step later shows a deposit of "0".
        long goal = Calls.call(rule.gateway(), 7, "objective.objectiveService.create", "type", 20, "name", "一起戒糖",
                "summary", "三十天不喝含糖饮料", "picture", rule.gateway().baseUrl() + "/files/banner/2.png",
                "beginDate", LocalDate.now().toString(), "duration", 30, "holidays", 6, "bettingAmount", 0).getLongValue("objectiveId");

        Activity visitor = launch(new Intent(app, GoalDetailActivity.class).putExtra("id", goal));
        // The join button is polled until it exists and is enabled, since the page sets it up only
        // after the goal has loaded.
        await(() -> visitor.findViewById(R.id.btnCanYu) != null && visitor.findViewById(R.id.btnCanYu).isEnabled());
        // Clearing the intents started so far makes the next peek return the one the join click
        // starts, not an earlier activity's.
        shadowOf(app).clearNextStartedActivities();
        visitor.findViewById(R.id.btnCanYu).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The join opens the questions page as a data URI that carries the goal id.
        assertTrue(nextStarted().getDataString().contains("target-answer?wh_weex=false&_wx_appbar=true&id=" + goal));

        // The questions page (H5) ends in the join route.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("alimfapp://page.mf/router/page/joinTarget?id=" + goal))
                .setComponent(new ComponentName(app, SchemeActivity.class)));
        // The join route starts the pay screen; the shown deposit tip and a deposit field holding
        // 0 are what mark join mode.
        SetGoalPayActivity pay = launch(nextStarted());
        await(() -> pay.findViewById(R.id.depositTip_tv).isShown());
        assertEquals("0", ((EditText) pay.findViewById(R.id.deposit_et)).getText().toString());
        pay.nextBtn.performClick();
        // Confirming on the pay screen joins on the server and then shows the join_success dialog,
        // awaited because the answer arrives asynchronously.
        await(() -> Screen.text(Screen.dialog(), app.getString(R.string.join_success)) != null);
        Screen.tap(Screen.dialog(), app.getString(R.string.donot_write));
        // Idling 300 ms lets the work queued by the dialog's dismissal run before the visitor page
        // is checked.
        AppHost.idle(300);
        assertTrue(visitor.isFinishing()); // close_goal_detail

        // The next started intent is the goal's page opened again, now with the player view
        // (PartakeFragment and the write-diary entry).
        Activity member = launch(nextStarted());
        await(() -> ((FragmentActivity) member).getSupportFragmentManager().findFragmentById(R.id.flcontainer) instanceof PartakeFragment);
        assertTrue(member.findViewById(R.id.rlWriteDiary).isShown());
        // playerCount 2 counts the creator and the joiner, and the signed-in user's own goal list
        // in the store now holds the goal.
        assertEquals(2, rule.gateway().store().goals.get(goal).getIntValue("playerCount"));
        assertTrue(rule.gateway().store().user(Long.parseLong(ThaLogin.getUserInfo().getUserId())).goals.contains(goal));
    }
}
