/*
 * Seeds the user's switch map, opens the notification settings page and checks the states shown.
 * It then toggles two switches and reopens the page to see the saved states come back. In the map,
 * keyed by switch number, 2 shows as off and 1 as on, and a missing key shows as on.
 */
package com.melsania.mofun.people;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.launch;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.NotifyManagerActivity;
import com.melsania.mofun.view.switchbutton.SwitchView;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import gateway.GatewayRule;
import gateway.Store;

/** Notification switches: the server's states shown, each toggle saved and shown again on the next visit. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotifySwitchesAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void togglesAreKept() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        Store.User me = rule.gateway().store().user(Long.parseLong(ThaLogin.getUserInfo().getUserId()));
        // Keys 2 and 5 start at 2, meaning off. The comment switch has no entry and is expected to
        // show as open.
        me.switches.put(2, 2);
        me.switches.put(5, 2);

        Activity page = launch(new Intent(app, NotifyManagerActivity.class));
        SwitchView comment = page.findViewById(R.id.comment_switch), praise = page.findViewById(R.id.be_praised_switch);
        await(() -> comment.isOpened() && !praise.isOpened());
        assertTrue(((SwitchView) page.findViewById(R.id.sign_card_switch)).isOpened());
        assertFalse(((SwitchView) page.findViewById(R.id.target_switch)).isOpened());

        comment.performClick();
        praise.performClick();
        // Comment, open with no entry, closes and is saved as key 1 = 2. Praise, off at 2, opens
        // and is saved as key 2 = 1. getOrDefault keeps the check from failing on the missing key
        // before the save arrives.
        await(() -> me.switches.getOrDefault(1, 1) == 2 && me.switches.get(2) == 1);
        // Finishing the first page makes the second launch build a new page that reads the states
        // again.
        page.finish();

        Activity again = launch(new Intent(app, NotifyManagerActivity.class));
        await(() -> !((SwitchView) again.findViewById(R.id.comment_switch)).isOpened()
                && ((SwitchView) again.findViewById(R.id.be_praised_switch)).isOpened());
    }
}
