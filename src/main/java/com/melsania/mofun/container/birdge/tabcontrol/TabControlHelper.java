/*
 * Turns a bridge call carrying a new-message count into a process-local broadcast.
 * notifyMessageTab reads the count from the JSON parameters and hands it to sendNotifyMessageTab,
 * which packs it into an intent; the caller's result is then reported as a success.
 */
package com.melsania.mofun.container.birdge.tabcontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melsania.thanos.container.WXWVResult;
import com.alibaba.fastjson.JSONObject;

public class TabControlHelper {
    public static void notifyMessageTab(Context context, JSONObject param, WXWVResult result) {
        // Stays 0 when the key is absent, so a call without newMessageCount still broadcasts a
        // count of 0.
        int count = 0;
        if (param.containsKey("newMessageCount")) {
            count = param.getInteger("newMessageCount");
        }
        sendNotifyMessageTab(context, count);
        result.sampleSuccess();
    }

    public static void sendNotifyMessageTab(Context context, int count) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("com.melsania.mofun.action.NOTIFY_MESSAGE_TAB");
        Bundle bundle = new Bundle();
        bundle.putInt("newMessageCount", count);
        intent.putExtras(bundle);
        // Only receivers registered with LocalBroadcastManager in this process get the intent,
        // under the same newMessageCount key.
        lbm.sendBroadcast(intent);
    }
}
