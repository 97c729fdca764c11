/*
 * Offers version 9.9 as an update by editing the gateway's mofun config, with the served apk's MD5
 * and size. It then starts the app and checks the launcher tasks (Weex, IM, router), the
 * first-start guide leading to the main screen and its 4 tabs, the kept startUp data, the update
 * dialog and the notification prompt. A second launch skips the guide.
 */
package com.melsania.mofun.app;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.idle;
import static com.melsania.mofun.AppHost.launch;
import static com.melsania.mofun.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.activity.SearchActivity;
import com.melsania.mofun.utils.StartUpUtils;
import com.melsania.mofun.widget.update.ConfirmUpdateDialog;
import com.melsania.mofun.view.maintabbar.widget.MainTabBar;
import com.melsania.sdk.im.ChatManger;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.update.UpdatePriority;
import com.taobao.weex.WXSDKEngine;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.security.MessageDigest;
import java.util.HexFormat;

import gateway.GatewayRule;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ColdStartAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void firstStartShowsTheGuideThenMainWithItsTabsAndTheLauncherTasksRan() throws Exception {
        // The first mofunAppPubInfo entry is edited in place, and the gateway serves it as the
        // published version.
        JSONObject pub = rule.gateway().operator().getJSONObject("configs").getJSONObject("mofun")
                .getJSONArray("mofunAppPubInfo").getJSONObject(0);
        // The apk bytes give the md5 and size fields, so the entry matches the file that its url
        // downloads.
        byte[] apk = rule.gateway().file("update/mofun-2.0.apk");
        pub.put("version", "9.9"); // a newer version is out
        pub.put("pubDesc", "新版本说明");
        pub.put("url", rule.gateway().baseUrl() + "/files/update/mofun-2.0.apk");
        pub.put("pubStrategy", UpdatePriority.PRI_NORMAL_TYPE.getValue());
        // HexFormat writes the digest as lowercase hex.
        pub.put("md5", HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(apk)));
        pub.put("name", "mofun");
        pub.put("size", String.valueOf(apk.length));
        MainApplication app = AppHost.start();
        // Notifications are turned off right after start, before any activity is launched, so the
        // prompt asking to turn them on is expected later.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        // the normal task set: the hybrid container, IM and the routes
        assertTrue(WXSDKEngine.isInitialized());
        assertNotNull(ChatManger.getInstance().getContext());
        // A route opening SearchActivity shows that the route table was registered at start.
        Router.openURL(app, "alimfapp://page.mf/router/page/search");
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());

        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // vp_pic is the guide, present only on the first start.
        assertNotNull(splash.findViewById(R.id.vp_pic)); // the guide
        splash.findViewById(R.id.btn_finish).performClick();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = launch(next);
        assertEquals(4, ((MainTabBar) main.findViewById(R.id.mainTabBar)).getChildCount());

        // startUp's data is kept; the update check shows the new version; notifications are off, so the prompt shows
        await(() -> "0#500#1000".equals(StartUpUtils.getLessChallengeMoney(app, null)));
        await(() -> dialog(ConfirmUpdateDialog.class) != null);
        assertTrue(text(dialog(ConfirmUpdateDialog.class)).contains(app.getString(R.string.update_title) + "9.9"));
        // The loop keeps the last shown dialog whose text holds the notify_title string.
        Dialog prompt = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (text(d).contains(app.getString(R.string.notify_title))) prompt = d;
        }
        assertNotNull(prompt);

        // a second start: no guide, a short pause, then the main screen
        Activity again = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // No guide this time.
        assertNull(again.findViewById(R.id.vp_pic));
        // 600 ms covers the pause before the main screen is started.
        idle(600);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static Dialog dialog(Class<? extends Dialog> type) {
        // Returns the first shown dialog of the type, or null, so await can poll it until the
        // dialog appears.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) return d;
        }
        return null;
    }

    private static String text(Dialog d) {
        // Reads all text in the dialog's window through AppHost.text on its decor view.
        return AppHost.text(d.getWindow().getDecorView());
    }
}
