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
import com.melsania.mofun.activity.SchemeActivity;
import com.melsania.mofun.activity.SearchActivity;
import com.melsania.mofun.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        // not running: the link is kept, the app starts, and MainActivity opens it
        Activity scheme = launch(link("alimfapp://page.mf/router/page/search"));
        assertTrue(scheme.isFinishing());
        Intent start = nextStarted();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        launch(start).findViewById(R.id.btn_finish).performClick();
        Activity main = launch(nextStarted()); // MainActivity takes the kept link
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // running: the route opens at once, with its query as String extras
        Intent goal = shadowOf(AppHost.<Activity>launch(link("alimfapp://page.mf/router/page/target?id=42"))).getNextStartedActivity();
        assertEquals(GoalDetailActivity.class.getName(), goal.getComponent().getClassName());
        assertEquals("42", goal.getStringExtra("id"));
        // a route RLManager does not know opens nothing
        Activity unknown = launch(link("alimfapp://page.mf/router/page/nowhere"));
        assertTrue(unknown.isFinishing());
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, SchemeActivity.class);
    }
}
