/*
 * Shares a goal, then the signed-in user's own page, and checks that each link's shareId decodes
 * to the right id. Both paths end in sharedId. It reads the latest panel, taps its friends entry,
 * checks the ConnectionsActivity intent links to the expected page, and asks the gateway's
 * ugc.encrypt.decrypt API for the plain id. The goal is made through the gateway's objective
 * create call so that the detail page can load it.
 */
package com.melsania.mofun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.view.maintabbar.widget.MainTabBar;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import gateway.Calls;
import gateway.Gateway;
import gateway.GatewayRule;

/**
 * Sharing a goal from its detail page and the user from the mine tab, on a phone without share apps: the panel offers
 * sending to a user of the app, with the page's link whose shareId the gateway decrypts to the goal's or user's id.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareGoalAndPersonAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void shareGoalAndPerson() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        Gateway g = rule.gateway();
        // The signed-in user both owns the goal and is the expected id of the personal-page share.
        long me = Long.parseLong(ThaLogin.getUserInfo().getUserId());
        // Creating the goal through the API lets the gateway assign objectiveId, which the detail
        // page is then opened with.
        long goal = Calls.call(g, me, "objective.objectiveService.create", "type", 10, "name", "每天读书", "summary", "睡前读一小时",
                "picture", g.baseUrl() + "/files/banner/1.png", "beginDate", LocalDate.now().toString(), "duration", 30,
                "holidays", 6, "bettingAmount", 0).getLongValue("objectiveId");

        // The goal id goes in as a long extra, unlike the string id the diary page takes.
        FragmentActivity detail = AppHost.launch(new Intent(app, GoalDetailActivity.class).putExtra("id", goal));
        // Waiting for the goal's name shows the detail fragment has loaded before its share icon
        // is used.
        AppHost.await(() -> Ugc.texts(detail.getWindow().getDecorView()).contains("每天读书"));
        // The share icon sits in the fragment under R.id.flcontainer, so it is found through that
        // fragment's view.
        detail.getSupportFragmentManager().findFragmentById(R.id.flcontainer).getView().findViewById(R.id.ivShare).performClick();
        assertEquals(String.valueOf(goal), sharedId(g, me, detail, "/pages/target-details?shareId="));

        Activity main = AppHost.launch(new Intent(app, MainActivity.class));
        ((MainTabBar) main.findViewById(R.id.mainTabBar)).getChildAt(3).performClick();
        AppHost.await(() -> main.findViewById(R.id.personal_toolbar_share) != null && main.findViewById(R.id.personal_toolbar_share).isShown());
        main.findViewById(R.id.personal_toolbar_share).performClick();
        assertEquals(String.valueOf(me), sharedId(g, me, main, "/pages/personal-center?shareId="));
    }

    /** The panel shown holds only the friends entry; tapping it opens the follows page with the link; returns its decrypted shareId. */
    private static String sharedId(Gateway g, long me, Activity a, String page) throws Exception {
        // Lets the panel dialog appear before it is read.
        AppHost.idle(300);
        List<RecyclerView> rows = Ugc.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class, new ArrayList<>());
        assertEquals(List.of(a.getString(R.string.share_dialog_friends)), Ugc.texts(rows.get(0)));
        assertEquals(0, rows.get(1).getAdapter().getItemCount());
        rows.get(0).getChildAt(0).performClick();
        Intent friends = AppHost.nextStarted();
        assertEquals(ConnectionsActivity.class.getName(), friends.getComponent().getClassName());
        String link = friends.getStringExtra("pageUrl");
        assertTrue(link, link.contains(page));
        // The decrypt call is made as user me, and its result string is compared with the id as
        // text.
        return Calls.call(g, me, "ugc.encrypt.decrypt", "context", Uri.parse(link).getQueryParameter("shareId")).getString("result");
    }
}
