/*
 * Stand-in for the Taobao login SDK's broadcast helper: LoginAction broadcasts stay inside the
 * app. Receivers are kept by application; a broadcast reaches them on the main thread, and a
 * logout's reaches them before the logout returns (the app logs out and in again straight after).
 */
package com.taobao.login4android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginBroadcastHelper {
    private static final Map<Context, List<BroadcastReceiver>> RECEIVERS = new HashMap<>();

    public static synchronized void registerLoginReceiver(Context context, BroadcastReceiver receiver) {
        RECEIVERS.computeIfAbsent(context.getApplicationContext(), c -> new CopyOnWriteArrayList<>()).add(receiver);
    }

    public static synchronized void unregisterLoginReceiver(Context context, BroadcastReceiver receiver) {
        List<BroadcastReceiver> receivers = RECEIVERS.get(context.getApplicationContext());
        if (receivers != null) {
            receivers.remove(receiver);
        }
    }

    public static void sendLoginBroadcast(Context context, LoginAction action) {
        sendLoginBroadcast(context, new Intent(action.name()));
    }

    public static void sendLoginBroadcast(Context context, Intent intent) {
        new Handler(Looper.getMainLooper()).post(() -> sendLoginBroadcastSync(context, intent));
    }

    public static void sendLoginBroadcastSync(Context context, Intent intent) {
        List<BroadcastReceiver> receivers;
        synchronized (LoginBroadcastHelper.class) {
            receivers = RECEIVERS.get(context.getApplicationContext());
        }
        if (receivers != null) {
            for (BroadcastReceiver receiver : receivers) {
                receiver.onReceive(context, intent);
            }
        }
    }
}
