/*
 * Runs MainActivity's tab bar under Robolectric through one long scenario: the default tab, a tab
 * opened without login, a tab that signs in before opening, a tab chosen by a new intent's
 * "pageTabKey" extra, the double-back exit, and an "exit" command intent. Each step asserts on
 * MainTabBar.getCurrentTabUrl or on whether an activity is finishing. The steps depend on their
 * order, because the login state set in the mine step carries into the later ones.
 */
package com.melsania.mofun.app;

import static com.melsania.mofun.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.view.maintabbar.widget.MainTabBar;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import gateway.GatewayRule;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TabsAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void goalAndHomeOpenAsTheyAreMessageAndMineAfterLoginExtrasAndBackTwice() throws Exception {
        MainApplication app = AppHost.start();
        // setup().visible() takes the activity through create, start and resume and attaches its
        // window, so the tab bar's children can be clicked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().visible();
        MainActivity main = controller.get();
        MainTabBar tabs = main.findViewById(R.id.mainTabBar);
        // Queued main-thread work gets time to run before the default tab is read.
        idle(500);
        assertEquals("alimfapp://page.mf/tab/home", tabs.getCurrentTabUrl()); // the default

        // Tab bar children are indexed by position: 0 is publish, 2 is message and 3 is mine, as
        // the asserted URLs show.
        tabs.getChildAt(0).performClick();
        assertEquals("alimfapp://page.mf/tab/publish", tabs.getCurrentTabUrl()); // no login asked
        assertFalse(ThaLogin.isLogin());

        tabs.getChildAt(3).performClick(); // mine: the sign-in stand-in signs in, then the tab opens
        // The test waits for this condition instead of asserting it at once, because the mine tab
        // only becomes current after sign-in finishes.
        AppHost.await(() -> "alimfapp://page.mf/tab/mine".equals(tabs.getCurrentTabUrl()));
        assertTrue(ThaLogin.isLogin());
        tabs.getChildAt(2).performClick();
        assertEquals("alimfapp://page.mf/tab/message", tabs.getCurrentTabUrl());

        // newIntent reaches the existing activity, so the tabs reference read earlier still sees
        // the switch back to home.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("pageTabKey", "alimfapp://page.mf/tab/home"));
        assertEquals("alimfapp://page.mf/tab/home", tabs.getCurrentTabUrl());

        // Nothing idles between the two presses, so the second one falls inside the window that
        // the exit hint opens.
        main.onBackPressed(); // once: a hint
        assertTrue(AppHost.text(ShadowToast.getLatestToast().getView()).contains(app.getString(R.string.app_exits)));
        assertFalse(main.isFinishing());
        main.onBackPressed(); // twice within 2 s: out
        assertTrue(main.isFinishing());

        // second is set up and then left alone, so the "exit" command sent to c2 can be shown to
        // finish only c2 and not every MainActivity.
        MainActivity second = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ActivityController<MainActivity> c2 = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        c2.newIntent(new Intent(app, MainActivity.class).putExtra("command", "exit"));
        assertTrue(c2.get().isFinishing());
        assertFalse(second.isFinishing());
    }
}
