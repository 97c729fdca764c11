/*
 * Edits every profile field of the signed-in user through the edit page opened from the mine tab.
 * After each save it checks both the page's text and the store's user. Text fields go through an
 * input dialog opened by tapping the field's row, and picker fields through wheels set by index
 * followed by the submit button. The avatar goes through a faked album result carrying a small
 * JPEG. The last part switches tabs away and back to check that the saved birthplace shows on the
 * mine tab and in a newly opened edit page.
 */
package com.melsania.mofun.people;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.launch;
import static com.melsania.mofun.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.view.maintabbar.widget.MainTabBar;
import com.melsania.mofun.view.wheelview.view.WheelView;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import gateway.GatewayRule;
import gateway.Store;

/** Edit profile from the mine tab: nick (too short refused), gender, birthday, birthplace, signature (cut at 50), avatar. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EditProfileAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void eachFieldIsSaved() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        Store.User me = rule.gateway().store().user(Long.parseLong(ThaLogin.getUserInfo().getUserId()));
        me.nick = "原来的昵称";

        Activity main = launch(new Intent(app, MainActivity.class));
        ((MainTabBar) main.findViewById(R.id.mainTabBar)).getChildAt(3).performClick();
        // Tab index 3 is the mine tab. Its header, which holds the edit button, is the list's
        // first child, so the wait holds until at least one child exists.
        await(() -> main.findViewById(R.id.personal_diary_recycleview) != null
                && ((RecyclerView) main.findViewById(R.id.personal_diary_recycleview)).getChildCount() > 0);
        ((RecyclerView) main.findViewById(R.id.personal_diary_recycleview)).getChildAt(0).findViewById(R.id.personal_header_edit).performClick();
        // The tap only starts the edit page; the captured intent is then launched so the test
        // holds the activity.
        Activity edit = launch(nextStarted());
        TextView nick = edit.findViewById(R.id.edit_personal_nikename);
        assertEquals("原来的昵称", nick.getText().toString());

        Dialog dialog = open(nick);
        // The toast count is taken before confirming, so exactly one new toast can be proved for
        // the refused name.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) dialog.findViewById(R.id.update_message_dialog_input)).setText("短名");
        dialog.findViewById(R.id.update_message_dialog_confirm).performClick();
        // A fixed idle is used here instead of await, because the check is that nothing changes:
        // the dialog stays open and the store keeps the old nick.
        AppHost.idle(300);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(dialog.isShowing());
        assertEquals("原来的昵称", me.nick);
        ((EditText) dialog.findViewById(R.id.update_message_dialog_input)).setText("爱跑步的小明");
        dialog.findViewById(R.id.update_message_dialog_confirm).performClick();
        // The save is awaited through the page's text, and only then is the store checked for the
        // same value.
        await(() -> "爱跑步的小明".equals(nick.getText().toString()));
        assertEquals("爱跑步的小明", me.nick);

        TextView sex = edit.findViewById(R.id.edit_personal_sex);
        row(sex).performClick();
        // The gender picker is searched for under the activity's content view rather than in a
        // Dialog. Item 1 of its first visible wheel is expected to give the woman label and gender
        // 2.
        wheels(edit.findViewById(android.R.id.content)).get(0).setCurrentItem(1);
        edit.findViewById(R.id.picker_submit).performClick();
        await(() -> app.getString(R.string.user_gender_woman).equals(sex.getText().toString()));
        assertEquals(2, me.gender);

        TextView birthday = edit.findViewById(R.id.edit_personal_birthday);
        Dialog time = open(birthday);
        // Index 1996 - 1900 = 96 on the first visible wheel is expected to show the year 1996, so
        // the wheel is taken to start at 1900. The wait on the text confirms the choice.
        wheels(time.getWindow().getDecorView()).get(0).setCurrentItem(1996 - 1900);
        time.findViewById(R.id.picker_submit).performClick();
        await(() -> birthday.getText().toString().startsWith("1996"));
        // The stored birthday is epoch milliseconds, turned into a year in the system default zone
        // before comparing.
        assertEquals(1996, Instant.ofEpochMilli(me.birthday).atZone(ZoneId.systemDefault()).getYear());

        TextView place = edit.findViewById(R.id.edit_personal_birthplace);
        row(place).performClick();
        // The birthplace picker is built after the tap, so the submit button is waited for before
        // the wheels are collected.
        await(() -> edit.findViewById(R.id.picker_submit) != null);
        List<WheelView> city = wheels(edit.findViewById(android.R.id.content));
        // Province item 2 and city item 0 are expected to give 浙江省 and 杭州市, shown joined by a
        // comma.
        city.get(0).setCurrentItem(2);
        city.get(1).setCurrentItem(0);
        edit.findViewById(R.id.picker_submit).performClick();
        await(() -> "浙江省,杭州市".equals(place.getText().toString()));
        assertEquals(330100, me.city);

        TextView sign = edit.findViewById(R.id.edit_personal_sign);
        Dialog signDialog = open(sign);
        ((EditText) signDialog.findViewById(R.id.update_message_dialog_multi_input)).setText("一".repeat(60));
        signDialog.findViewById(R.id.update_message_dialog_confirm).performClick();
        // 60 characters go in, and the test expects only the first 50 to be kept, both on the page
        // and in the store.
        await(() -> sign.getText().length() == 50);
        assertEquals("一".repeat(50), me.sign);

        // The avatar: picked from the album, compressed, uploaded, saved.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The avatar chooser is expected to list three options. The second one, at index 1, starts
        // the album pick for a result.
        Dialog choose = open(edit.findViewById(R.id.edit_personal_header_img));
        RecyclerView options = choose.findViewById(R.id.bottom_dialog_recycleview);
        await(() -> options.getChildCount() == 3);
        options.getChildAt(1).findViewById(R.id.bottom_dialog_item_btn).performClick();
        await(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 64 by 64 bitmap compressed to JPEG at quality 90 gives real image bytes for the
        // app to decode and compress.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver is told to return those bytes for the picked URI, so the app can
        // read the image without a media store.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // Delivering RESULT_OK with the URI as the result's data answers the pick the app started.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload counts as done when the stored avatar URL contains /files/oss/.
        await(() -> me.headImg.contains("/files/oss/"));

        // The mine tab shown again shows the saved birthplace, and so does the edit page opened from it.
        ((MainTabBar) main.findViewById(R.id.mainTabBar)).getChildAt(1).performClick();
        ((MainTabBar) main.findViewById(R.id.mainTabBar)).getChildAt(3).performClick();
        // Tapping tab 1 and then tab 3 shows the mine tab again. The wait looks for the birthplace
        // anywhere in the window's text.
        await(() -> AppHost.text(main.getWindow().getDecorView()).contains("浙江省,杭州市"));
        // Drops intents already recorded as started, so the edit page launched next is the one
        // opened by this tap.
        shadowOf(app).clearNextStartedActivities();
        ((RecyclerView) main.findViewById(R.id.personal_diary_recycleview)).getChildAt(0).findViewById(R.id.personal_header_edit).performClick();
        assertEquals("浙江省,杭州市", ((TextView) launch(nextStarted()).findViewById(R.id.edit_personal_birthplace)).getText().toString());
    }

    /** The row whose android:onClick edits the field a value view shows. */
    private static View row(View value) {
        return (View) value.getParent();
    }

    /** Taps the field's row and returns the dialog it opens. */
    private static Dialog open(View value) throws InterruptedException {
        // The dialog current before the tap is remembered. A dialog shown earlier then cannot
        // satisfy the wait; only a newer dialog that is showing can.
        Dialog before = ShadowDialog.getLatestDialog();
        row(value).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static List<WheelView> wheels(View root) {
        List<WheelView> found = new ArrayList<>();
        // Wheels are collected depth-first in child order, so index 0 is the first visible wheel
        // in layout order. Only a WheelView's own visibility is checked, not that of its parents.
        if (root instanceof WheelView) {
            if (root.getVisibility() == View.VISIBLE) found.add((WheelView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(wheels(((ViewGroup) root).getChildAt(i)));
        }
        return found;
    }
}
