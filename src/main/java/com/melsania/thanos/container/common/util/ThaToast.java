/*
 * Shows a system toast through Toast.makeText; showShort fixes the short duration.
 */
package com.melsania.thanos.container.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Plain system toasts for the container's status messages.
 */
public class ThaToast {

    public static void show(Context context, String msg, int duration) {
        // A null context returns with nothing shown rather than reaching Toast.makeText.
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }
}
