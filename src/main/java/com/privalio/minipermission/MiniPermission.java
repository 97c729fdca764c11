/*
 * Finds which requested permissions are missing and, if any are, starts MiniPermissionActivity
 * with only those. The activity calls deliver once the system dialog returns. The single pending
 * callback lives in the singleton, so a new request made before delivery replaces it, and
 * removeMiniPcallback drops it so no answer is passed on.
 */
package com.privalio.minipermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for callers that hold only a Context: the request runs in the transparent
 * MiniPermissionActivity, which hands the answer back to the pending MiniPcallback.
 */
public class MiniPermission {
    static final String EXTRA_PERMISSIONS = "mini_permissions";
    private static final MiniPermission INSTANCE = new MiniPermission();
    private MiniPcallback mCallback;

    public static MiniPermission getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context, String permission) {
        // Below Android 6.0 permissions are granted at install, so each one counts as held.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Context context, String[] permissions, MiniPcallback callback) {
        String[] denied = denied(context, permissions);
        // Nothing missing: the callback runs at once on the calling thread with an empty result,
        // and no activity starts.
        if (denied.length == 0) {
            callback.callback(new MiniResult(denied));
            return;
        }
        mCallback = callback;
        Intent intent = new Intent(context, MiniPermissionActivity.class)
                .putExtra(EXTRA_PERMISSIONS, denied);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void removeMiniPcallback() {
        mCallback = null;
    }

    String[] denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    /** Called once by the helper activity with what is still denied. */
    void deliver(String[] denied) {
        // Cleared before the call, so each request is answered once, and a callback that starts a
        // new request keeps that new callback.
        MiniPcallback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.callback(new MiniResult(denied));
        }
    }
}
