/*
 * Passes an activity's app-start event to the PushManager singleton, which hands it on to its
 * registered plugin.
 */
package com.melsania.sdk.pushcenter.manager;

import android.content.Context;

public class PushActivityPresenter {

    private Context mContext;

    public PushActivityPresenter(Context context) {
        this.mContext = context;
    }

    public void appStart() {
        PushManager.getInstance().appStart();
    }
}
