package com.melsania.mofun;

import static com.melsania.mofun.AppHost.idle;
import static com.melsania.mofun.AppHost.launch;
import static com.melsania.mofun.AppHost.nextStarted;
import static com.melsania.mofun.AppHost.screen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.melsania.mofun.activity.SchemeActivity;
import com.melsania.mofun.view.maintabbar.widget.MainTabBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import gateway.GatewayRule;

/**
 * The start command (see the README), not a test: Robolectric is the phone. With the gateway
 * replacement running, it starts the app as Android does (MainApplication from the manifest, then
 * the launcher activity), goes through the guide to MainActivity and its four tabs (the message and
 * mine tabs sign in through the sign-in stand-in), opens a deep link, and writes a PNG of each
 * screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {
    @Rule
    public GatewayRule gateway = new GatewayRule();

    @Test
    public void start() throws Exception {
        MainApplication app = AppHost.start();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = launch(launcher);
        screen(splash, "01-guide");
        splash.findViewById(R.id.btn_finish).performClick();

        Activity main = launch(nextStarted());
        MainTabBar tabs = main.findViewById(R.id.mainTabBar);
        String[] names = {"03-tab-publish", "02-tab-home", "04-tab-message", "05-tab-mine"};
        for (int i : new int[]{1, 0, 2, 3}) {
            tabs.getChildAt(i).performClick();
            idle(2000);
            screen(main, names[i]);
        }

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("alimfapp://page.mf/router/page/search"))
                .setComponent(new ComponentName(app, SchemeActivity.class));
        launch(link);
        screen(launch(nextStarted()), "06-deeplink-search");
    }
}
