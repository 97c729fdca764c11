/*
 * Runs the wallet's cash-out flow against the gateway rule's in-memory store. The signed-in user
 * is given eleven flows of 500 each, 5500 in all, which the screen shows through
 * MoneyUtil.fenToYuan. The balance screen, cash-out screen, done dialog and details list are then
 * reached in turn: each started Intent is read with nextStarted and launched by hand, following
 * the path a user's taps would take. The amount field is checked for its enable and put-back rules
 * before a 12.5 cash-out brings the store's balance to 4250, and the details list is expected to
 * page ten items at a time.
 */
package com.melsania.mofun.people;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.idle;
import static com.melsania.mofun.AppHost.launch;
import static com.melsania.mofun.AppHost.nextStarted;
import static com.melsania.mofun.people.MyPageAppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.BalanceCashOutActivity;
import com.melsania.mofun.activity.MyBalanceActivity;
import com.melsania.mofun.activity.MyBalanceDetailActivity;
import com.melsania.mofun.utils.MoneyUtil;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import gateway.GatewayRule;
import gateway.Store;

/** The wallet: balance, cash-out with its amount rules, the done dialog and new balance, the flow list over two pages. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WalletAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void cashOutAndFlows() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        // The store's record for the signed-in user; the setup below edits it before any screen is
        // launched.
        Store.User me = rule.gateway().store().user(Long.parseLong(ThaLogin.getUserInfo().getUserId()));
        me.alipayName = "小明";
        // LocalDate.now().plusDays(1) is day 1 only when today is a month's last day; the gateway
        // clock is then set back 86400 seconds, which is one day.
        if (LocalDate.now().plusDays(1).getDayOfMonth() == 1) rule.gateway().setClockSkewSeconds(-86400); // a month's last day has no cash-out
        for (int i = 0; i < 11; i++) {
            JSONObject f = new JSONObject();
            f.put("operateType", 50);
            f.put("amount", 500);
            // Each flow gets its own creation time, one millisecond apart, so the eleven flows
            // have a fixed order.
            f.put("gmtCreate", 1_600_000_000_000L + i);
            me.flows.add(f);
            // Balance and flows grow together, keeping the balance equal to the flows' sum: 11 ×
            // 500 = 5500.
            me.balance += 500;
        }

        Activity balance = launch(new Intent(app, MyBalanceActivity.class));
        await(() -> MoneyUtil.fenToYuan(5500).equals(text(balance.getWindow().getDecorView(), R.id.mybalance_cash_number)));
        balance.findViewById(R.id.mybalance_cash_out).performClick();
        Intent next = nextStarted();
        assertEquals(BalanceCashOutActivity.class.getName(), next.getComponent().getClassName());
        Activity cash = launch(next);
        EditText amount = cash.findViewById(R.id.mybalance_cash_out_amount);
        View button = cash.findViewById(R.id.cash_out_btn);
        assertFalse(button.isClickable()); // no amount yet

        amount.setText("0.05");
        // Each setText is followed by idle so that the screen's reaction has run before the button
        // is checked.
        idle(100);
        // With 0.05 entered, the button stays off.
        assertFalse(button.isClickable());
        amount.setText("12.5");
        idle(100);
        assertTrue(button.isClickable());
        amount.setText("125");
        idle(100);
        assertEquals("12.5", amount.getText().toString()); // above the 55 available: put back
        amount.setText("");
        idle(100);
        assertFalse(button.isClickable());

        amount.setText("12.5");
        idle(100);
        button.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cash_out_complete) != null);
        // 12.5 is 1250 in the store's unit, so 5500 − 1250 = 4250 is left, the figure the balance
        // screen must show again below.
        assertEquals(5500 - 1250, me.balance);
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.dialog_cash_out_complete).performClick();
        Intent back = nextStarted();
        assertEquals(MyBalanceActivity.class.getName(), back.getComponent().getClassName());
        // The done button returns to the existing balance screen with FLAG_ACTIVITY_CLEAR_TOP
        // instead of stacking a new one; the test launches it by hand to read the fresh balance.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Activity again = launch(back);
        await(() -> MoneyUtil.fenToYuan(4250).equals(text(again.getWindow().getDecorView(), R.id.mybalance_cash_number)));

        SettingsAppTest.tap(again, R.string.people_balance_details);
        Activity details = launch(nextStarted());
        assertEquals(MyBalanceDetailActivity.class, details.getClass());
        RecyclerView flows = details.findViewById(R.id.mybalance_details_recycleview);
        // Eleven seeded flows plus the cash-out make twelve, and the first page holds ten. The
        // wait also needs laid-out rows before getChildAt is read.
        await(() -> flows.getAdapter().getItemCount() == 10 && flows.getChildCount() > 0);
        // The cash-out is the newest flow, so it is expected first and shown as a negative amount.
        assertEquals("提现", text(flows.getChildAt(0), R.id.mybalance_detail_item_name));
        assertEquals(MoneyUtil.fenToYuan(-1250, true), text(flows.getChildAt(0), R.id.mybalance_detail_item_detail));
        // Scrolling to the tenth row puts the list at its end, so the pull-up below can ask for
        // the next page, which holds the last two flows.
        flows.scrollToPosition(9);
        idle(100);
        ConnectionsAppTest.pullUp(details.findViewById(R.id.refreshLayout));
        await(() -> flows.getAdapter().getItemCount() == 12);
    }
}
