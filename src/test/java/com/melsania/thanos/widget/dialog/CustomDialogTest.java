/*
 * Builds a CustomDialog the way the screens do, shows it, and checks each text through its view
 * id. It then clicks both buttons to check which listener runs and whether the dialog stays open.
 * Finally it checks the static factory's single-button form and ToastUtil's custom toast layout,
 * all resolved through the modules' R classes.
 */
package com.melsania.thanos.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melsania.thanos.utils.ToastUtil;
import com.melsania.thanos.widget.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** CustomDialog and ToastUtil inflate their layouts through the hand-written R classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // one part of the app, set up here without MainApplication's launcher tasks
public class CustomDialogTest {

    @Test
    public void builtDialogShowsTextsAndForwardsClicks() {
        // The dialog is shown over a started activity's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        // Built the way the screens build theirs (title from a string id, two buttons).
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setBackground(Color.parseColor("#FCFCFC"), 12)
                .setTitle(R.string.app_name)
                .setTitleSizeSp(17)
                .setTitleTBPadding(new int[]{20, 5})
                .setMessage("Leave this page?")
                .setMessageSizeSp(15)
                .setMessageHeight(114)
                .setPositiveButton("OK", (d, which) -> { clicks.add(which); d.dismiss(); })
                .setPositiveButtonHeight(44)
                .setNegativeButton("Cancel", (d, which) -> clicks.add(which))
                .setNegativeButtonHeight(44)
                .build();
        dialog.show();
        assertTrue(dialog.isShowing());

        // R.string.app_name resolves to "MoFun", which shows that a title given by string id is
        // loaded through the module's R.
        assertEquals("MoFun", text(dialog.findViewById(R.id.title)));
        assertEquals("Leave this page?", text(dialog.findViewById(R.id.message)));
        assertEquals("OK", text(dialog.findViewById(R.id.positive_btn_text)));
        assertEquals("Cancel", text(dialog.findViewById(R.id.negative_btn_text)));
        // When both buttons are set, the single-button row is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.one_btn).getVisibility());

        // The negative listener does not dismiss the dialog, so it stays showing after the click.
        assertTrue(dialog.findViewById(R.id.negative_btn).performClick());
        assertTrue(dialog.isShowing());
        // The positive listener calls dismiss, so the dialog is closed afterwards and clicks holds
        // BUTTON_NEGATIVE followed by BUTTON_POSITIVE.
        assertTrue(dialog.findViewById(R.id.positive_btn).performClick());
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());

        // With a zero message id and one button label, the factory fills the single-button row,
        // whose text is read from one_btn_text.
        CustomDialog noMessage = CustomDialog.createCustumDialog(activity, R.string.app_name, 0, R.string.app_name, null, 0, null);
        noMessage.show();
        assertEquals("MoFun", text(noMessage.findViewById(R.id.one_btn_text)));

        ToastUtil.showToast(activity, "Saved", "Your goal is set");
        Toast toast = ShadowToast.getLatestToast();
        // The toast's title and detail views come from the utils module's R, not the widget
        // module's.
        assertEquals("Saved", text(toast.getView().findViewById(com.melsania.thanos.utils.R.id.toast_msg_title)));
        assertEquals("Your goal is set", text(toast.getView().findViewById(com.melsania.thanos.utils.R.id.toast_msg_detail)));
    }

    private static String text(View view) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if the id is absent.
        return ((TextView) view).getText().toString();
    }
}
