/*
 * Runs an AppCompatActivity under Robolectric, builds an AppBarForToolbar from it and makes the
 * bar's root view the content, then checks the title view, the colouring of the bar and of one
 * status-bar view, hiding, and the light status-bar flag. The steps depend on order: the activity
 * is set up before the bar is built, and the status-bar view is read after the first colour so
 * that the second colour can show the same view is reused.
 */
package com.melsania.thanos.core.services.appbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melsania.thanos.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // one part of the app, set up here without MainApplication's launcher tasks
public class AppBarForToolbarTest {

    @Test
    public void toolbarIsTheActionBarAndColoursOneStatusBarView() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme goes on before setup() runs onCreate, because a theme set after the window is
        // built would not take effect.
        controller.get().setTheme(R.style.SplashTheme); // no action bar of its own
        AppCompatActivity activity = controller.setup().get();
        AppBarForToolbar appBar = new AppBarForToolbar(activity);
        activity.setContentView(appBar.getRootView());
        appBar.setTitle("Goals");
        // The title is read back from the view with id ab_title_tv, not from the action bar.
        assertEquals("Goals", ((TextView) activity.findViewById(R.id.ab_title_tv)).getText().toString());

        appBar.setBackgroundColor(Color.RED);
        View statusBar = appBar.getStatusBar();
        appBar.setBackgroundColor(Color.BLUE); // recolours the same view
        assertSame(statusBar, appBar.getStatusBar());
        // The status-bar view is a direct child of the window's decor view, not of the bar's own
        // layout.
        assertSame(activity.getWindow().getDecorView(), statusBar.getParent());
        assertEquals(Color.BLUE, ((ColorDrawable) statusBar.getBackground()).getColor());
        // One call colours two views: the status-bar view and the bar's root view both end up
        // blue.
        assertEquals(Color.BLUE, ((ColorDrawable) appBar.getRootView().getBackground()).getColor());

        appBar.hide();
        assertFalse(activity.getSupportActionBar().isShowing());
        // Hiding affects both the support action bar and the status-bar view, which becomes GONE
        // rather than INVISIBLE.
        assertEquals(View.GONE, statusBar.getVisibility());

        AppBarUtil.setStatusBarLightMode(activity, true);
        // The mask keeps only the light-status-bar bit, so a nonzero result means the flag is on,
        // whatever the other bits are.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }
}
