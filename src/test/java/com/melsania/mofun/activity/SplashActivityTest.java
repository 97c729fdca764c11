/*
 * Tests the splash screen on a plain Application, setting up only what the splash needs: the test
 * network, a CoreMain config with a ttid, and offline storage. One test shows the guide on first
 * start, then only a short pause, then the guide again once versionCode rises. The other turns ads
 * on through AdSplashActivity and checks the ad config and image are fetched through the gateway
 * and cached under guide_info. It then covers the countdown, skip, timeout and tap paths, and a
 * new ad version replacing the image. Every path ends in assertMainStarted.
 */
package com.melsania.mofun.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.resourcelocator.LocateResult;
import com.alibaba.android.resourcelocator.ResourceLocator;
import com.alibaba.android.resourcelocator.UriMatchCondition;
import com.alibaba.android.resourcelocator.responder.AbstractResponder;
import com.alibaba.fastjson.JSONObject;
import com.melsania.mofun.R;
import com.melsania.offlinemanager.AdImageOfflineInfo;
import com.melsania.thanos.core.CoreMain;
import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.services.network.TestNetwork;
import com.melsania.thanos.core.services.offline.ThaOffline;
import com.melsania.thanos.core.services.splash.AdView;
import com.melsania.thanos.core.services.splash.GuideView;
import com.melsania.thanos.utils.SPHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import gateway.Gateway;
import gateway.GatewayRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // one part of the app, set up here without MainApplication's launcher tasks
public class SplashActivityTest {
    @Rule
    public GatewayRule rule = new GatewayRule();
    /**
     * Set in setUp from RuntimeEnvironment and used to read started intents and to change the
     * package's versionCode.
     */
    private Application app;

    /** SplashActivity leaves ads off (ThaSplashActivity.enableAd); a build that shows them turns them on. */
    public static class AdSplashActivity extends SplashActivity {
        /**
         * Only enableAd changes, so the ad test runs the same splash with ads turned on.
         */
        @Override
        protected boolean enableAd() {
            return true;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestNetwork.init(app);
        // the config CoreMain.init keeps (the splash sends its ttid); init itself runs once a JVM and starts every service
        ReflectionHelpers.setField(CoreMain.getInstance(), "mConfig", new InitConfig.Builder().setTtid("600000@mofun_android_1.0").build());
        ThaOffline.getInstance().init(app);
    }

    @Test
    public void guideShowsOncePerVersionThenTheMainScreen() {
        SplashActivity splash = start(SplashActivity.class);
        GuideView guide = (GuideView) shown(splash);
        ViewPager pager = guide.findViewById(R.id.vp_pic);
        // The guide has two pages, and moving to the last one is what hides skip and dots.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // the last page: skip and dots give way to the enter button
        assertEquals(View.GONE, guide.findViewById(R.id.tv_skip).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.ll_dot).getVisibility());
        // Finish starts MainActivity. The second start showing nothing shows that the guide was
        // also marked seen for this version.
        guide.findViewById(R.id.btn_finish).performClick();
        assertMainStarted(splash);

        splash = start(SplashActivity.class); // same version: a short pause, then the main screen
        // Nothing is shown and nothing started yet; the main screen waits until the 500 ms pass.
        assertNull(shown(splash));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertMainStarted(splash);

        // Raising versionCode to 2 through the shadow package manager makes the guide unseen
        // again. This time skip is tapped instead of finish.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        splash = start(SplashActivity.class);
        shown(splash).findViewById(R.id.tv_skip).performClick();
        assertMainStarted(splash);
    }

    @Test
    public void adIsFetchedFromTheGatewayThenShownWithCountdownSkipAndLink() throws Exception {
        // With guide_version at 1 the guide counts as seen, so only an ad could show.
        SPHelper.putInt("guide_version", 1); // this version's guide was seen
        String getConfig = "mtop.melsania.alicp.configManagement.getConfig";
        // The gateway's own getConfig handler is kept and wrapped. The wrapper records each
        // request's config and dimension, while the answers stay the same.
        Gateway.Handler configs = rule.gateway().handler(getConfig, "1.0");
        List<String> dimensions = new ArrayList<>();
        rule.gateway().api(getConfig, "1.0", c -> {
            dimensions.add(c.data.getString("config") + " " + c.data.getString("dimension"));
            return configs.handle(c);
        });
        SplashActivity splash = start(AdSplashActivity.class);
        // On first start the ad config is only fetched. With nothing cached, the splash falls
        // through to the pause.
        assertNull(shown(splash)); // nothing cached yet
        // Polls until the cached info has a local path; its bytes must then equal the gateway's
        // file.
        TestNetwork.await(() -> ad() != null && ad().getDestDir() != null);
        assertArrayEquals(rule.gateway().file("ad/splash.png"), Files.readAllBytes(new File(ad().getDestDir()).toPath()));
        // the ttid's parts as the config server filters by them
        String dimension = "{\"channel\":\"600000\",\"platform\":\"android\",\"version\":\"1.0\"}";
        // Two configs are requested, each with the same dimension; comparing sets ignores their
        // order.
        assertEquals(Set.of("adImageInfo " + dimension, "mofunAppOfflineInfo " + dimension), new HashSet<>(dimensions));
        String link = rule.gateway().baseUrl() + "/files/offline/mofun/index.html";
        assertEquals(link, ad().getAction_url());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertMainStarted(splash);

        splash = start(AdSplashActivity.class);
        TextView skip = shown(splash).findViewById(R.id.tv_skip);
        // With the ad cached, the skip label counts down from 4, one step a second, so after 1 s
        // it reads 3.
        assertEquals("跳过 4", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过 3", skip.getText().toString());
        skip.performClick();
        assertMainStarted(splash);

        splash = start(AdSplashActivity.class); // the countdown runs out
        assertTrue(shown(splash) instanceof AdView);
        // Five seconds runs past the end of the count from 4, so the splash moves on by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertMainStarted(splash);

        // a tap opens the main screen and the ad's page over it, through the router (http pages as RLManager registers them)
        ResourceLocator.getInstance(app).addResponder(new AbstractResponder(UriMatchCondition.SCHEME, "http") {
            @Override
            public void doRespond(Context context, Uri uri, Object extra, LocateResult result) {
                result.setResult(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
        splash = start(AdSplashActivity.class);
        shown(splash).findViewById(R.id.iv_ad).performClick();
        Intent page = shadowOf(app).getNextStartedActivity(); // the latest first
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(link, page.getDataString());
        // The main intent was started before the page, so it is popped second.
        assertMainStarted(splash);

        // a new version of the ad replaces the image; the same version is not fetched again
        String oldPath = ad().getDestDir();
        // Editing the operator's config JSON in place changes what the gateway serves next. The
        // path is configs, mofun, the first adImageInfo entry, then ad_image.
        JSONObject config = rule.gateway().operator().getJSONObject("configs").getJSONObject("mofun")
                .getJSONArray("adImageInfo").getJSONObject(0).getJSONObject("ad_image");
        // A new file_version is what triggers another download. The different file_url lets the
        // bytes tell the images apart.
        config.put("file_version", "1.0.1");
        config.put("file_url", rule.gateway().baseUrl() + "/files/banner/1.png");
        start(AdSplashActivity.class);
        // Waiting for the cached path to change shows that the new version was stored.
        TestNetwork.await(() -> !oldPath.equals(ad().getDestDir()));
        assertArrayEquals(rule.gateway().file("banner/1.png"), Files.readAllBytes(new File(ad().getDestDir()).toPath()));
    }

    private SplashActivity start(Class<? extends SplashActivity> type) {
        ActivityController<? extends SplashActivity> controller = Robolectric.buildActivity(type);
        // The theme is set before setup so it applies when onCreate inflates the layout.
        controller.get().setTheme(R.style.SplashTheme);
        SplashActivity splash = controller.setup().get();
        // Idling runs posted main-looper work, so whatever the splash shows on start is in place.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /** What the splash put in its container: the guide, the ad, or nothing. */
    private static View shown(Activity splash) {
        // The splash view is the first child of the content frame, and the guide or ad is its
        // first child. With nothing added, getChildAt returns null.
        ViewGroup container = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        return container.getChildAt(0);
    }

    private void assertMainStarted(Activity splash) {
        // getNextStartedActivity removes the intent it returns, so each call checks one start.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.melsania.mofun.activity.MainActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static AdImageOfflineInfo ad() {
        // The ad info is stored serialized under guide_info; the cast result is null before any
        // fetch.
        return (AdImageOfflineInfo) SPHelper.getSerializable("guide_info");
    }
}
