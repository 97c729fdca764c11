/*
 * Drives the settings screen end to end against the gateway rule's backend. After start and
 * sign-in it opens SettingActivity and checks the version row against the installed package's
 * versionName. It then taps rows by their visible labels and checks each Intent that gets started.
 * The customer-service link must carry a token built from the signed-in user's id, and logout must
 * show its confirm dialog, finish the screen and end the session. tap and find are shared helpers,
 * and WalletAppTest also taps rows through tap.
 */
package com.melsania.mofun.people;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.launch;
import static com.melsania.mofun.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.NotifyManagerActivity;
import com.melsania.mofun.activity.SettingActivity;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import gateway.GatewayRule;

/** Settings: version, an H5 page, customer service with its token, the notification page, logout. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void pagesAndLogout() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        // Read right after signIn, because the customer-service link is expected to end with this
        // id.
        String me = ThaLogin.getUserInfo().getUserId();
        Activity settings = launch(new Intent(app, SettingActivity.class));
        assertTrue(((TextView) settings.findViewById(R.id.setting_page_version)).getText().toString()
                .contains(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName));

        tap(settings, R.string.people_setting_agreement);
        assertTrue(nextStarted().getDataString().contains("/mofun-h5/private-policy/index.html"));

        tap(settings, R.string.people_setting_kefu);
        // The customer-service page is not started until after the tap returns, so the test waits
        // for it before nextStarted reads it; the other rows are read straight after their taps.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(nextStarted().getDataString().endsWith("_user_access_token=alime-" + me));

        tap(settings, R.string.people_setting_notify);
        assertEquals(NotifyManagerActivity.class.getName(), nextStarted().getComponent().getClassName());

        tap(settings, R.string.people_setting_logout);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("取消", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.left_tv)).getText().toString());
        TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.right_tv);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        // Confirming must finish the settings screen before the session check below can be
        // trusted.
        await(settings::isFinishing);
        assertFalse(ThaLogin.isLogin());
    }

    /** Taps the row showing a label, as a finger would. */
    static void tap(Activity activity, int label) {
        // Labels are matched by their resolved string, so tap works on any screen that shows the
        // text, not only this one.
        View v = find(activity.getWindow().getDecorView(), activity.getString(label));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        // Search is depth-first and the first match wins; contentEquals compares against any
        // CharSequence, so styled text matches by its characters alone.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
