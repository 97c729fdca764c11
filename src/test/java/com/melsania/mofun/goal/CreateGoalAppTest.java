/*
 * Runs the goal-creation flow against the gateway, swapping Alipay's PayTask for a Robolectric
 * shadow whose answer the test switches. The flow goes from the empty goal tab's button to the H5
 * questions page, then through the create route to the description step. There, a cover is picked
 * from the album and clipped before Next is enabled and the upload runs. The time step follows,
 * and the deposit step keeps a typed amount within its limit. A first payment with pays unset
 * fails and leaves no goal in the store. Setting pays marks the order paid in the store, so the
 * second attempt creates the goal, opens its detail and lists it on the goal tab.
 */
package com.melsania.mofun.goal;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.launch;
import static com.melsania.mofun.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.activity.SchemeActivity;
import com.melsania.mofun.activity.setgoal.SetGoalDescActivity;
import com.melsania.mofun.activity.setgoal.SetGoalPayActivity;
import com.melsania.mofun.activity.setgoal.SetGoalTimeActivity;
import com.melsania.mofun.view.maintabbar.widget.MainTabBar;
import com.melsania.mofun.widget.ClipPhotoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import gateway.Gateway;
import gateway.GatewayRule;

/**
 * Creating a goal with a deposit, from the empty goal tab: name, description, cover (album, clip,
 * upload), single; today, 30 days; the deposit chosen, one typed over the limit cut back. Alipay
 * answers unpaid: no goal. Then the user pays (this test's Alipay shadow; Alipay's notice marks the
 * order paid): the order checks out, the goal is made, its detail opens and the goal tab lists it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = CreateGoalAppTest.PayingAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
public class CreateGoalAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void createWithDeposit() throws Exception {
        MainApplication app = AppHost.start();
        // The shadow reads the gateway from a static field, so it must be set before any payment
        // is attempted.
        PayingAlipay.gateway = rule.gateway();
        Activity main = launch(new Intent(app, MainActivity.class));
        AppHost.signIn();
        ((MainTabBar) main.findViewById(R.id.mainTabBar)).getChildAt(0).performClick();
        await(() -> main.findViewById(R.id.setgoal_btn) != null);
        // Clearing the queue makes nextStarted return the intent started by this button, not one
        // from the launch or sign-in.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.setgoal_btn).performClick();
        assertTrue(nextStarted().getDataString().contains("target-answer"));

        // The questions page (H5) ends in the create route.
        shadowOf(app).clearNextStartedActivities();
        // The scheme activity turns the create route into the start of SetGoalDescActivity, which
        // is read from the queue next.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("alimfapp://page.mf/router/page/createTarget")).setComponent(new ComponentName(app, SchemeActivity.class)));
        SetGoalDescActivity desc = launch(nextStarted());
        ((EditText) desc.findViewById(R.id.goal_name_et)).setText("每天跑步");
        ((EditText) desc.findViewById(R.id.goal_desc_et)).setText("  每天跑五公里\n\n\n不找借口 ");
        desc.findViewById(R.id.personal_ll).performClick();
        assertFalse(desc.nextBtn.isEnabled()); // no cover yet

        // The permissions are granted before the cover tap so the picker opens instead of asking
        // for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        desc.findViewById(R.id.cover_iv).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.choosefromalbum_tv).performClick();
        // A 400×300 JPEG in the cache dir is returned as the picked image's file URI, as the album
        // would.
        ShadowActivity.IntentForResult pick = shadowOf(desc).getNextStartedActivityForResult();
        File photo = new File(app.getCacheDir(), "run.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(desc).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Picking leads to a clip step started for a result. The test builds that activity itself,
        // taps done, and hands its result code and intent back to the description page.
        ShadowActivity.IntentForResult clipStep = shadowOf(desc).getNextStartedActivityForResult();
        ClipPhotoActivity clip = Robolectric.buildActivity(ClipPhotoActivity.class, clipStep.intent).setup().get();
        clip.findViewById(R.id.ib_clip_done).performClick();
        shadowOf(desc).receiveResult(clipStep.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        assertTrue(desc.nextBtn.isEnabled());

        shadowOf(app).clearNextStartedActivities();
        desc.nextBtn.performClick(); // uploads the cover
        // The cover upload runs before the next step starts, so the test waits for a started
        // activity.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent timeStep = nextStarted();
        // The picUrl must start with the gateway's base URL, which shows the upload went to the
        // gateway.
        assertTrue(timeStep.getStringExtra("picUrl").startsWith(rule.gateway().baseUrl()));
        assertEquals("每天跑五公里\n不找借口", timeStep.getStringExtra("TargetDesc"));
        SetGoalTimeActivity time = launch(timeStep);
        time.nextBtn.performClick();

        SetGoalPayActivity pay = launch(nextStarted());
        EditText deposit = pay.findViewById(R.id.deposit_et);
        GridView amounts = pay.findViewById(R.id.deposit_gv);
        assertEquals("50", deposit.getText().toString());
        // Cell 3 is the typed-amount option. Appending "0" to "50" would make 500, above the limit
        // of 100 shown in the toast.
        amounts.performItemClick(amounts.getChildAt(3), 3, 3); // typed
        deposit.getText().append("0");
        assertEquals("50", deposit.getText().toString()); // 500 is over 100: the typed digit is taken back
        assertEquals("7天以上目标挑战金在0-100之间", Screen.toast());
        // Cell 1 is the deposit amount used for the order; the stored goal later carries
        // poolAmount 5000.
        amounts.performItemClick(amounts.getChildAt(1), 1, 1);

        pay.nextBtn.performClick();
        // With pays unset, payV2 runs the real PayTask code, whose answer makes the app show its
        // pay-failed toast.
        await(() -> Screen.toast().equals(app.getString(R.string.pay_fail_toast)));
        // The failed payment must leave no goal with this name in the store.
        assertTrue(rule.gateway().store().goals.values().stream().noneMatch(o -> o.getString("name").equals("每天跑步")));

        PayingAlipay.pays = true;
        shadowOf(app).clearNextStartedActivities();
        pay.nextBtn.performClick();
        // After the paid checkout a dialog appears; its donot_write button leads on to the goal's
        // detail page.
        await(() -> Screen.text(Screen.dialog(), app.getString(R.string.donot_write)) != null);
        Screen.tap(Screen.dialog(), app.getString(R.string.donot_write));
        Intent detail = nextStarted();
        assertEquals(GoalDetailActivity.class.getName(), detail.getComponent().getClassName());
        long id = detail.getLongExtra("id", -1);
        assertEquals("每天跑步", rule.gateway().store().goals.get(id).getString("name"));
        assertEquals(5000, rule.gateway().store().goals.get(id).getIntValue("poolAmount"));
        // Both the pay and the description steps must be finishing once the detail page opens.
        assertTrue(pay.isFinishing() && desc.isFinishing());

        // The refresh broadcast rebuilt the goal tab: it lists the new goal.
        await(() -> Screen.text(main.getWindow().getDecorView(), "每天跑步") != null);
    }

    /** Alipay for this test: unpaid as the stand-in answers until the user pays; paying notifies the server. */
    @Implements(PayTask.class)
    public static class PayingAlipay {
        /**
         * Both fields are static because Robolectric creates the shadow itself, so the test can
         * only reach it through statics. Volatile makes a value set by the test visible to
         * whichever thread calls payV2.
         */
        static volatile Gateway gateway;
        static volatile boolean pays;
        /**
         * The PayTask being shadowed, needed so the reflector can run its real payV2.
         */
        @RealObject
        private PayTask real;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            // Until pays is set, the call goes through the reflector to PayTask's own payV2, and
            // this shadow changes nothing.
            if (!pays) {
                return reflector(PayTaskReflector.class, real).payV2(orderInfo, showPayLoading);
            }
            // The order id is the run of digits after "out_trade_no=" at the start of the order
            // string; "out_trade_no=123&x=1" gives 123. If the string does not match, replaceAll
            // leaves it whole and parseLong throws.
            long orderId = Long.parseLong(orderInfo.replaceAll("^out_trade_no=(\\d+)&.*", "$1"));
            // Marking the stored order paid before returning means the app's later checkout finds
            // it paid.
            gateway.store().orders.get(orderId).put("paid", true);
            return Map.of("resultStatus", "9000", "result", "", "memo", "");
        }
    }

    @ForType(PayTask.class)
    interface PayTaskReflector {
        @Direct
        Map<String, String> payV2(String orderInfo, boolean showPayLoading);
    }
}
