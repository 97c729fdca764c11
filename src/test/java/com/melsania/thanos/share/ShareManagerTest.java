/*
 * Checks ShareManager's share calls on a Robolectric device where the share apps are either absent
 * or present only as a registered package. Each test uses the singleton that setUp initialises
 * with app keys and platform settings. Callbacks go to one listener that appends to an ordered
 * list, and each test compares that list and the activity's started intents with the expected
 * sequence.
 */
package com.melsania.thanos.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** ShareManager as BackgroundTaskSet sets it up, on a phone without the share apps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // one part of the app, set up here without MainApplication's launcher tasks
public class ShareManagerTest {
    /**
     * Each callback is stored as "<callback> <platform>" in call order, so one list equality
     * checks both which callbacks fired and in what order.
     */
    private final List<String> events = new ArrayList<>();
    private final ShareListener recorder = new ShareListener() {
        public void onStart(SHARE_MEDIA p) { events.add("start " + p); }
        public void onResult(SHARE_MEDIA p) { events.add("result " + p); }
        public void onError(SHARE_MEDIA p, Throwable t) { events.add("error " + p); }
        public void onCancel(SHARE_MEDIA p) { events.add("cancel " + p); }
    };
    private Activity activity;
    /**
     * Small image used as the thumbnail or shared picture; its size and pixels play no part in any
     * assertion.
     */
    private final Bitmap logo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        // A fully set-up activity lets shares start activities for a result and lets the shadow
        // capture them.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.getInstance().init(activity.getApplication(), "YOUR_UMENG_APP_KEY", "Umeng", "");
        ShareConfig.setWeixin("wx-app", "wx-secret");
        ShareConfig.setSinaWebo("sina-key", "sina-secret", "https://example.com/cb");
    }

    @Test
    public void shareToWeChatWithoutWeChatReportsTheFailure() {
        ShareManager sm = ShareManager.getInstance();
        // The Robolectric package manager starts with no packages, so neither app counts as
        // installed.
        assertFalse(sm.isInstall(activity, SHARE_MEDIA.WEIXIN));
        assertFalse(sm.isInstall(activity, SHARE_MEDIA.QQ));

        // Each share to a missing app yields start and then error for its platform, with no
        // exception reaching the test.
        sm.shareWeb(activity, SHARE_MEDIA.WEIXIN, "https://example.com/goal/1", "Goal", null, logo, recorder);
        sm.shareWeb(activity, SHARE_MEDIA.WEIXIN, "https://example.com/goal/1", "Goal", null, null, recorder); // no thumbnail
        sm.shareImage(activity, SHARE_MEDIA.WEIXIN_CIRCLE, "https://example.com/goal/1", logo, recorder);
        sm.shareText(activity, "hello", SHARE_MEDIA.DINGTALK, null); // default listener takes the failure

        // Three calls give six entries, one start/error pair each; DINGTALK is absent because its
        // call passed a null listener.
        assertEquals(Arrays.asList("start WEIXIN", "error WEIXIN", "start WEIXIN", "error WEIXIN", "start WEIXIN_CIRCLE", "error WEIXIN_CIRCLE"), events);
        // A failure is reported without launching any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void weiboGetsTitleAndLinkAsTextAndItsResultComesBackThroughOnActivityResult() {
        // Registering a PackageInfo under the package name is enough for isInstall to report SINA
        // as installed.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(activity.getPackageManager()).installPackage(weibo);
        ShareManager sm = ShareManager.getInstance();
        assertTrue(sm.isInstall(activity, SHARE_MEDIA.SINA));

        sm.shareWeb(activity, SHARE_MEDIA.SINA, "https://example.com/goal/1", "Goal ", "d", logo, recorder);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", sent.intent.getPackage());
        assertEquals("Goal https://example.com/goal/1", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        // Only start is recorded here; the outcome arrives later through onActivityResult.
        assertEquals(Arrays.asList("start SINA"), events);

        // A request code other than the one sent is ignored and adds no event.
        sm.onActivityResult(activity, sent.requestCode + 1, Activity.RESULT_OK, null); // not ours
        // RESULT_CANCELED with the matching request code is reported through onCancel.
        sm.onActivityResult(activity, sent.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("start SINA", "cancel SINA"), events);
    }
}
