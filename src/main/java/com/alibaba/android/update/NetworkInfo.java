/*
 * Reads the active network from ConnectivityManager and maps its type onto the enum.
 */
package com.alibaba.android.update;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * The kind of network the device is on now.
 */
public class NetworkInfo {
    public enum NetWorkType {
        NETWORK_TYPE_NONE,
        NETWORK_TYPE_WIFI,
        NETWORK_TYPE_MOBILE,
        NETWORK_TYPE_OTHER
    }

    private NetworkInfo() {
    }

    /**
     * NONE when there is no connected network (or the state can't be read).
     */
    @SuppressWarnings("deprecation")
    public static NetWorkType getCurrentNetType(Context context) {
        // A null context or a missing system service leads to NONE.
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info;
        try {
            // Reading the state without the network-state permission throws SecurityException;
            // this is treated as no network.
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            info = null;
        }
        // A network that exists but is not connected yet also counts as NONE.
        if (info == null || !info.isConnected()) {
            return NetWorkType.NETWORK_TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetWorkType.NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetWorkType.NETWORK_TYPE_MOBILE;
            // Any other connected type, such as ethernet, is OTHER.
            default:
                return NetWorkType.NETWORK_TYPE_OTHER;
        }
    }
}
