package com.melsania.mofun.app;

import static com.melsania.mofun.AppHost.launch;
import static com.melsania.mofun.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.activity.SchemeActivity;
import com.melsania.mofun.activity.SplashActivity;
import com.melsania.mofun.view.maintabbar.widget.MainTabBar;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import gateway.GatewayRule;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeepLinkAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();
    private MainApplication app;

    @Test
    public void linkStartsTheAppWhenItIsNotRunningAndOpensTheRouteWhenItIs() throws Exception {
        app = AppHost.start();
        // a tab route while MainActivity is not up opens on that tab; the message tab signs in
        // through the sign-in stand-in
        Router.openURL(app, "alimfapp://page.mf/router/page/main/tab/2");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().visible();
        assertEquals("alimfapp://page.mf/tab/message", tabUrl(first.get()));
        AppHost.await(ThaLogin::isLogin);
        first.destroy();

        // not running: the link is kept, the app starts, and MainActivity opens it
        Activity scheme = launch(link("alimfapp://page.mf/router/page/main/tab/3"));
        assertTrue(scheme.isFinishing());
        Intent start = nextStarted();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        launch(start).findViewById(R.id.btn_finish).performClick();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().visible();
        main.newIntent(shadowOf(main.get()).getNextStartedActivity()); // the route comes back to it (singleTask)
        assertEquals("alimfapp://page.mf/tab/mine", tabUrl(main.get()));

        // running: the route opens at once, with its query as String extras
        Intent goal = shadowOf(AppHost.<Activity>launch(link("alimfapp://page.mf/router/page/target?id=42"))).getNextStartedActivity();
        assertEquals(GoalDetailActivity.class.getName(), goal.getComponent().getClassName());
        assertEquals("42", goal.getStringExtra("id"));
        // a web route opens its url as it was given, plus signs and escapes kept
        String page = "https://host.example/p?q=a+b%26c";
        Intent web = shadowOf(AppHost.<Activity>launch(link("alimfapp://page.mf/router/page/web?url=" + Uri.encode(page)))).getNextStartedActivity();
        assertEquals(page, web.getDataString());
        // a route RLManager does not know opens nothing
        Activity unknown = launch(link("alimfapp://page.mf/router/page/nowhere"));
        assertTrue(unknown.isFinishing());
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static String tabUrl(MainActivity main) {
        return ((MainTabBar) main.findViewById(R.id.mainTabBar)).getCurrentTabUrl();
    }

    private Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, SchemeActivity.class);
    }
}
