/*
 * Drives the cash-out account screens against the test gateway, with AuthTask shadowed. The bind
 * button runs Alipay auth, which goes on to the real SDK or returns a fixed success map depending
 * on the static authorised flag. The gateway store's user record shows whether an account is
 * bound. Later steps skew the server clock to the month's last day for the balance page. They also
 * replace gateway handlers with ones that hold their answer on a latch, so an activity can be
 * saved or destroyed before the answer arrives. The flag is static and shared between tests, so
 * each test sets it before binding.
 */
package com.melsania.mofun.people;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.idle;
import static com.melsania.mofun.AppHost.launch;
import static com.melsania.mofun.people.MyPageAppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alipay.sdk.app.AuthTask;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.CashOutActivity;
import com.melsania.mofun.activity.MyBalanceActivity;
import com.melsania.mofun.utils.MoneyUtil;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import gateway.Gateway;
import gateway.GatewayRule;
import gateway.Store;

/**
 * The cash-out account: Alipay not authorising shows the failure dialog; authorised, the account is bound; then
 * unbound. On a month's last day, no cash-out.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = CashOutAccountAppTest.AuthorisingAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
public class CashOutAccountAppTest {
    /**
     * A new gateway for each test; the store's user record is where bind and unbind show up.
     */
    @Rule
    public GatewayRule rule = new GatewayRule();

    /** Alipay's auth as the stand-in answers it, until a test sets authorised. */
    @Implements(AuthTask.class)
    public static class AuthorisingAlipay {
        /**
         * Static, so every shadow instance sees the test's setting; volatile, so a write on the
         * test thread is seen by the thread running auth.
         */
        static volatile boolean authorised;
        @RealObject
        private AuthTask real;

        @Implementation
        protected Map<String, String> authV2(String authInfo, boolean showLoading) {
            if (!authorised) {
                // When not authorised, the call goes on to the real AuthTask.authV2, and the page
                // answers its result with the failure dialog.
                return Shadow.directlyOn(real, AuthTask.class, "authV2",
                        ClassParameter.from(String.class, authInfo), ClassParameter.from(boolean.class, showLoading));
            }
            // When authorised, a fixed map is returned without calling the SDK, and the page goes
            // on to bind with the values inside result.
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            result.put("result", "success=true&result_code=200&auth_code=A1B2C3&user_id=2088");
            return result;
        }
    }

    @Test
    public void bindAndUnbindAlipay() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        // The server-side user: the nick set here is the name the bound account shows, and
        // alipayName tells whether an account is bound.
        Store.User me = rule.gateway().store().user(Long.parseLong(ThaLogin.getUserInfo().getUserId()));
        me.nick = "小明";
        Activity page = launch(new Intent(app, CashOutActivity.class));
        await(() -> page.findViewById(R.id.cash_out_bind_btn) != null);

        AuthorisingAlipay.authorised = false; // as the stand-in answers it, whichever test ran first
        page.findViewById(R.id.cash_out_bind_btn).performClick();
        // shown waits for the failure dialog; alipayName still null shows that nothing was bound.
        Dialog failed = shown(R.string.common_str_dialog_setting_fail);
        assertNull(me.alipayName);
        failed.dismiss();

        AuthorisingAlipay.authorised = true;
        page.findViewById(R.id.cash_out_bind_btn).performClick();
        await(() -> page.findViewById(R.id.cashout_bind_username) != null);
        // After binding, the page and the store both carry the user's nick as the account name.
        assertEquals("小明", text(page.getWindow().getDecorView(), R.id.cashout_bind_username));
        assertEquals("小明", me.alipayName);

        page.findViewById(R.id.cash_out_unbind_btn).performClick();
        // Unbinding asks for confirmation; right_tv confirms it, after which the page returns to
        // its bind button.
        shown(R.string.common_str_dialog_unbind_tips).findViewById(R.id.right_tv).performClick();
        await(() -> page.findViewById(R.id.cash_out_bind_btn) != null && page.findViewById(R.id.cash_out_bind_btn).isShown());
        assertNull(me.alipayName);

        // On a month's last day by the server's clock, the wallet refuses cash-out before asking for an account.
        LocalDate today = LocalDate.now();
        // Moves the gateway clock forward by the days left in the month, in seconds; for example,
        // on the 10th of a 30-day month that is 20 × 86400 = 1728000, so the server's today is the
        // 30th.
        rule.gateway().setClockSkewSeconds(ChronoUnit.DAYS.between(today, today.withDayOfMonth(today.lengthOfMonth())) * 86400);
        // 1234 is in fen; the page shows MoneyUtil.fenToYuan(1234), which the test awaits so the
        // balance has loaded before the tap.
        me.balance = 1234;
        Activity balance = launch(new Intent(app, MyBalanceActivity.class));
        await(() -> MoneyUtil.fenToYuan(1234).equals(text(balance.getWindow().getDecorView(), R.id.mybalance_cash_number)));
        balance.findViewById(R.id.mybalance_cash_out).performClick();
        // The refusal text is checked right after the tap, with no await in between.
        assertEquals("每月最后一天暂停提现，请明天再来", text(balance.getWindow().getDecorView(), R.id.mybalance_cash_number_tips));

        // Left while its account query is pending: the answer comes after the state is saved.
        String query = "mtop.alicp.mofun.objective.user.queryCashOutAccoounts";
        // The registered handler is kept so the replacement can still answer with it once
        // released.
        Gateway.Handler accounts = rule.gateway().handler(query, "1.0");
        CountDownLatch left = new CountDownLatch(1);
        rule.gateway().api(query, "1.0", call -> {
            try {
                left.await();
            } catch (InterruptedException ignored) {
            }
            return accounts.handle(call);
        });
        // A new CashOutActivity is set up, paused, has its state saved and is stopped while the
        // query waits; opening the latch and idling delivers the answer after saveInstanceState,
        // and the test expects no crash.
        Robolectric.buildActivity(CashOutActivity.class).setup().pause().saveInstanceState(new Bundle()).stop();
        left.countDown();
        idle(1000);
    }

    /** Left while the bind, then the unbind, is answered: the late answers show nothing and don't crash the app. */
    @Test
    public void leftBeforeTheAnswer() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        Store.User me = rule.gateway().store().user(Long.parseLong(ThaLogin.getUserInfo().getUserId()));
        me.nick = "小明";
        AuthorisingAlipay.authorised = true;

        // The bind's handler runs at once, so the store changes, but its answer is held until the
        // latch opens.
        CountDownLatch bound = heldAnswer("mtop.alicp.mofun.objective.user.addOrUpdateAlipayAccount");
        ActivityController<CashOutActivity> page = Robolectric.buildActivity(CashOutActivity.class, new Intent(app, CashOutActivity.class)).setup().visible();
        await(() -> page.get().findViewById(R.id.cash_out_bind_btn) != null);
        page.get().findViewById(R.id.cash_out_bind_btn).performClick();
        await(() -> me.alipayName != null); // bound on the server; the answer is held
        // Destroyed before the latch opens, so the bind answer reaches an activity that is gone.
        page.pause().stop().destroy();
        bound.countDown();
        idle(1000);

        CountDownLatch unbound = heldAnswer("mtop.alicp.mofun.objective.user.removeCashOutAccount");
        // A second page opened while the account is bound shows the unbind button.
        ActivityController<CashOutActivity> again = Robolectric.buildActivity(CashOutActivity.class, new Intent(app, CashOutActivity.class)).setup().visible();
        await(() -> again.get().findViewById(R.id.cash_out_unbind_btn) != null);
        again.get().findViewById(R.id.cash_out_unbind_btn).performClick();
        shown(R.string.common_str_dialog_unbind_tips).findViewById(R.id.right_tv).performClick();
        // The unbind is done on the server, while its answer is still held.
        await(() -> me.alipayName == null);
        again.pause().stop().destroy();
        unbound.countDown();
        idle(1000);
        assertEquals(0, ShadowToast.shownToastCount()); // neither "bound" nor "unbound"
    }

    /** Answers the API's calls only once the returned latch opens. */
    private CountDownLatch heldAnswer(String api) {
        // The real handler runs first, so server state changes before the wait; only delivery of
        // its answer waits for release.
        Gateway.Handler real = rule.gateway().handler(api, "1.0");
        CountDownLatch release = new CountDownLatch(1);
        rule.gateway().api(api, "1.0", call -> {
            Object answer = real.handle(call);
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
            return answer;
        });
        return release;
    }

    /** The showing dialog titled with the given text. */
    private static Dialog shown(int title) throws InterruptedException {
        String text = RuntimeEnvironment.getApplication().getString(title);
        // Polls until the latest dialog is showing with a title view holding the text, since the
        // dialog appears only after an asynchronous answer.
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            View t = d == null || !d.isShowing() ? null : d.findViewById(R.id.title);
            return t != null && text.equals(text(d.getWindow().getDecorView(), R.id.title));
        });
        return ShadowDialog.getLatestDialog();
    }
}
