/*
 * Checks MiniPermission's request flow from an Application context. Permissions already held are
 * filtered out, and the rest are asked through MiniPermissionActivity, started with an intent. The
 * callback runs once with the still-denied permissions after that helper receives the grant
 * results. When nothing is missing, the answer comes at once and no helper is started.
 */
package com.privalio.minipermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions asked from a plain Context, through the transparent helper activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniPermissionTest {

    @Test
    public void askedPermissionsComeBackWithTheOnesStillDenied() {
        Application app = RuntimeEnvironment.getApplication();
        // CAMERA is granted beforehand, so only the other two should be asked.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        List<MiniResult> results = new ArrayList<>();
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};

        MiniPermission.getInstance().requestPermission(app, asked, results::add);
        // No answer yet: the callback waits for the helper's result.
        assertTrue(results.isEmpty());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MiniPermissionActivity.class.getName(), intent.getComponent().getClassName());
        // The helper is built from the captured intent, as the system would start it, and setup
        // runs its lifecycle so that it makes its request.
        MiniPermissionActivity helper = Robolectric.buildActivity(MiniPermissionActivity.class, intent).setup().get();
        // Only the missing ones are asked; the user grants one of them.
        String[] requested = shadowOf(helper).getLastRequestedPermission().requestedPermissions;
        // CAMERA is left out and the remaining two keep their order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, requested);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The result goes back with the helper's own request code, and the grant array matches
        // requested index by index.
        helper.onRequestPermissionsResult(shadowOf(helper).getLastRequestedPermission().requestCode, requested,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals(1, results.size());
        // Of the two asked, only READ_EXTERNAL_STORAGE was denied, so it is the single denied
        // entry.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, results.get(0).getDeniedPermissions());
        assertTrue(helper.isFinishing());
        assertTrue(MiniPermission.getInstance().checkPermission(app, Manifest.permission.READ_PHONE_STATE));
        assertFalse(MiniPermission.getInstance().checkPermission(app, Manifest.permission.READ_EXTERNAL_STORAGE));

        // All granted: answered at once with an empty list, no helper activity.
        shadowOf(app).clearNextStartedActivities();
        MiniPermission.getInstance().requestPermission(app, new String[]{Manifest.permission.CAMERA}, results::add);
        // The second answer is added synchronously as results.get(1), with an empty denied array.
        assertEquals(0, results.get(1).getDeniedPermissions().length);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
