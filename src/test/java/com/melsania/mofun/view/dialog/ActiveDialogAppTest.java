/*
 * Checks the home page's shake pop-up end to end. A shadow accelerometer is registered,
 * MainActivity is launched, and shake feeds readings to the sensor listeners until a new dialog is
 * showing. Tapping the picture must dismiss the dialog and open the gateway's offline page in
 * HybirdContainerActivity. A second shake brings up a new dialog, and its close button dismisses
 * it.
 */
package com.melsania.mofun.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.container.HybirdContainerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import gateway.GatewayRule;

/** Shaking the home page shows its activity pop-up (user.queryActivity); the picture opens the link, close dismisses it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ActiveDialogAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void shakeShowsThePagesActivity() throws Exception {
        MainApplication app = AppHost.start();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before MainActivity is launched, so it already exists when the page
        // looks for one.
        sensors.addSensor(accelerometer);
        AppHost.launch(new Intent(app, MainActivity.class));

        Dialog dialog = shake(sensors, accelerometer);
        dialog.findViewById(R.id.active_iv).performClick();
        assertFalse(dialog.isShowing());
        Intent link = AppHost.nextStarted();
        assertEquals(HybirdContainerActivity.class.getName(), link.getComponent().getClassName());
        // The link is built on the gateway rule's base URL.
        assertEquals(rule.gateway().baseUrl() + "/files/offline/mofun/index.html", link.getDataString());

        dialog = shake(sensors, accelerometer);
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Two accelerometer readings far apart, as a shake gives; returns the dialog it brings up. */
    private static Dialog shake(ShadowSensorManager sensors, Sensor accelerometer) throws InterruptedException {
        // The last dialog before the shake, kept so the wait below can tell a new dialog from the
        // old one.
        Dialog before = ShadowDialog.getLatestDialog();
        AppHost.idle(1100); // one shake a second
        // x jumps from 0 to 40 within 150 ms, the kind of sudden change the test relies on to
        // trigger the page.
        for (float x : new float[]{0, 40}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0, 0}).build());
            AppHost.idle(150);
        }
        AppHost.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
