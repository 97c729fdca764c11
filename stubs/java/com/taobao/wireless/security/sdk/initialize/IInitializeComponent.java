/*
 * Stand-in for the closed SecurityGuard SDK: start-up of the security component.
 */
package com.taobao.wireless.security.sdk.initialize;

import android.content.Context;

public interface IInitializeComponent {
    /** 0 when initialised. */
    int initialize(Context context);

    void registerInitFinishListener(IInitFinishListener listener);

    void initializeAsync(Context context);

    interface IInitFinishListener {
        void onSuccess();

        void onError();
    }
}
