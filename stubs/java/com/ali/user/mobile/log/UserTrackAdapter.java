/*
 * Stand-in for the Ali member login SDK's tracking adapter: events go to the log.
 */
package com.ali.user.mobile.log;

import android.util.Log;

public class UserTrackAdapter {
    public static void sendUT(String eventName) {
        Log.i("UserTrackAdapter", "sendUT: " + eventName);
    }
}
