/*
 * Runs one system permission request for the permissions in its intent, then reports through
 * MiniPermission.deliver and finishes.
 */
package com.privalio.minipermission;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

/**
 * Transparent activity that asks the system for the permissions MiniPermission passes in and
 * reports the ones still denied.
 */
public class MiniPermissionActivity extends Activity {
    private static final int REQUEST_CODE = 0x4D50;
    private String[] mPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra(MiniPermission.EXTRA_PERMISSIONS);
        // With nothing to ask, such as a launch without the extra, it reports an empty denial at
        // once instead of asking the system.
        if (mPermissions == null || mPermissions.length == 0) {
            finishWith(new String[0]);
            return;
        }
        ActivityCompat.requestPermissions(this, mPermissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // Re-checks each permission instead of reading grantResults, which can be empty when
            // the request is interrupted, so the callback sees the current state.
            finishWith(MiniPermission.getInstance().denied(this, mPermissions));
        }
    }

    private void finishWith(String[] denied) {
        MiniPermission.getInstance().deliver(denied);
        finish();
    }
}
