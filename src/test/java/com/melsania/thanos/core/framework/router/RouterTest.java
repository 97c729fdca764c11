/*
 * Checks Router.openURL over the shared ResourceLocator. setUp adds four responders for one
 * scheme, ranging from an exact path to the bare scheme, and each answers with an intent whose
 * action names it. The first test opens URLs of falling specificity, a tel: URL and an unknown
 * scheme. For each it reads back which responder's intent was started, or whether the not-found
 * handler ran. The second test sends push broadcasts to ThaBroadcastReceiver and checks that only
 * a clicked notification routes its URL.
 */
package com.melsania.thanos.core.framework.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.android.resourcelocator.LocateResult;
import com.alibaba.android.resourcelocator.ResourceLocator;
import com.alibaba.android.resourcelocator.UriMatchCondition;
import com.alibaba.android.resourcelocator.responder.AbstractResponder;
import com.melsania.thanos.core.services.push.ThaBroadcastReceiver;
import com.melsania.thanos.utils.SPHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Router.openURL over ResourceLocator, with responders added to the locator as RLManager adds its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // one part of the app, set up here without MainApplication's launcher tasks
public class RouterTest {
    private Application app;

    /** Answers with an intent for Router to start, tagged by the responder's action. */
    private static AbstractResponder answering(int matchType, String uri, String action) {
        return new AbstractResponder(matchType, uri) {
            @Override
            public void doRespond(Context context, Uri located, Object extra, LocateResult result) {
                result.setResult(new Intent(action, located));
            }
        };
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SPHelper.init(app); // as AllKeyTask does at start; Router's log reads the env from it
        // Clears any not-found handler a previous test set, since it is set through Router's
        // static method rather than held by the test instance.
        Router.setNotFound(null);
        ResourceLocator locator = ResourceLocator.getInstance(app);
        // The most specific first, so the later, wider ones would win if the locator only took the last match.
        locator.addResponder(answering(UriMatchCondition.PATH, "alimfapp://page.mf/router/page/target", "path"));
        locator.addResponder(answering(UriMatchCondition.DIR, "alimfapp://page.mf/router", "dir"));
        locator.addResponder(answering(UriMatchCondition.HOST, "alimfapp://page.mf", "host"));
        locator.addResponder(answering(UriMatchCondition.SCHEME, "alimfapp", "scheme"));
    }

    private static String open(Activity activity, String url) {
        Router.openURL(activity, url);
        // Takes the intent that openURL started from the shadow's queue; its data must be the
        // opened URL unchanged.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(url, started.getDataString());
        // The action tells which responder answered.
        return started.getAction();
    }

    @Test
    public void openURLStartsTheMostSpecificAnswerDialsTelAndSendsUnknownUrlsToNotFound() {
        List<String> notFound = new ArrayList<>();
        Router.setNotFound((context, url) -> {
            notFound.add(url);
            return new LocateResult(LocateResult.ERROR_NO_RESPONDER, "not found");
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The query is ignored for matching, and the exact path wins over the dir, host and scheme
        // responders.
        assertEquals("path", open(activity, "alimfapp://page.mf/router/page/target?id=7"));
        // Another page under /router falls to the dir responder.
        assertEquals("dir", open(activity, "alimfapp://page.mf/router/page/user?userId=3"));
        // The bare /router URL itself is answered by host, not by the dir responder registered for
        // that path.
        assertEquals("host", open(activity, "alimfapp://page.mf/router"));
        // Another host leaves only the scheme match.
        assertEquals("scheme", open(activity, "alimfapp://other.mf/router/page/target"));
        // No responder is added for tel:, yet openURL starts a dial intent for it.
        assertEquals(Intent.ACTION_DIAL, open(activity, "tel:10086"));
        assertTrue(notFound.isEmpty());

        // Nothing answers this scheme, so openURL calls the not-found handler with the URL and
        // returns that handler's LocateResult.
        LocateResult result = Router.openURL(activity, "mofun://goal?id=9");
        assertEquals(Collections.singletonList("mofun://goal?id=9"), notFound);
        assertEquals("not found", result.errMsg);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Sent as PushBroadcast forwards a notification event. */
    private Intent pushEvent(String action, String url) {
        // The explicit component makes the broadcast reach ThaBroadcastReceiver directly, and the
        // extras carry the event kind, target URL and message ids.
        return new Intent().setComponent(new ComponentName(app, ThaBroadcastReceiver.class))
                .putExtra("action", action).putExtra("url", url).putExtra("msg_id", "m1").putExtra("tg_msg_id", "tg-1");
    }

    @Test
    public void clickedNotificationOpensItsUrlThroughRouter() {
        // Like RLManager's page routes: the responder starts its screen itself, in a new task outside an activity.
        ResourceLocator.getInstance(app).addResponder(new AbstractResponder(UriMatchCondition.PATH, "alimfapp://page.mf/router/page/diary") {
            @Override
            public void doRespond(Context context, Uri uri, Object extra, LocateResult result) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        String url = "alimfapp://page.mf/router/page/diary?id=5";

        app.sendBroadcast(pushEvent("notification_add", url));
        shadowOf(Looper.getMainLooper()).idle();
        // Adding a notification routes nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(pushEvent("notification_clicked", url));
        shadowOf(Looper.getMainLooper()).idle();
        // The start shows up on the application's shadow, so the receiver routed with the
        // application context.
        assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
