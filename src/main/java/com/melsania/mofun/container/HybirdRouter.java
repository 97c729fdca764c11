/*
 * Opens HybirdContainerActivity with the URI as intent data and optional bundle extras; the
 * three-argument overload never adds FLAG_ACTIVITY_NEW_TASK.
 */
package com.melsania.mofun.container;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 桥的路由
 */
public class HybirdRouter {

    public static void openHybridActivity(Context context, Uri uri, Bundle bundle) {
        openHybridActivity(context, uri, bundle, false);
    }

    public static void openHybridActivity(Context context, Uri uri, Bundle bundle, boolean isNewTask) {
        Intent intent = new Intent(context, HybirdContainerActivity.class);
        if (isNewTask) {
            // Needed when the context is not an Activity, since the platform requires a new task
            // there.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (bundle != null)
            intent.putExtras(bundle);

        intent.setData(uri);
        context.startActivity(intent);
    }
}
