/*
 * Receives push-event broadcasts and reads the action, url, two message ids and an extras map from
 * the intent. It relays these values unchanged as a local in-process broadcast with action
 * PUSH_CENTER_BROADCAST. It also navigates, but only for a "notification_clicked" action with a
 * non-empty url. In that case it starts an activity registered for a fixed intent action, or falls
 * back to Router.openURL when no activity resolves.
 */
package com.melsania.thanos.core.services.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melsania.thanos.core.framework.router.Router;

import java.io.Serializable;

public class ThaBroadcastReceiver extends BroadcastReceiver {

    public static final String PUSH_CENTER_BROADCAST = "com.melsania.sdk.pushcenter.PushBroadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Mofun","ThaBroadcastReceiver onReceive");

        String action = intent.getStringExtra("action");
        Log.d("Mofun","ThaBroadcastReceiver action:"+action);
        String url = intent.getStringExtra("url");
        Log.d("Mofun","ThaBroadcastReceiver url:"+url);
        String msg_id = intent.getStringExtra("msg_id");
        Log.d("Mofun","ThaBroadcastReceiver msg_id:"+msg_id);
        String tg_msg_id = intent.getStringExtra("tg_msg_id");
        Log.d("Mofun","ThaBroadcastReceiver tg_msg_id:"+tg_msg_id);
        Serializable ext_maps = intent.getSerializableExtra("ext_maps");
        Log.d("Mofun","ThaBroadcastReceiver ext_maps:"+ext_maps);
        // The relay is sent for every action, including add and cancelled, before the action is
        // examined.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent sendIntent = new Intent(PUSH_CENTER_BROADCAST);
        sendIntent.putExtra("action", action);
        sendIntent.putExtra("url", url);
        sendIntent.putExtra("msg_id", msg_id);
        sendIntent.putExtra("tg_msg_id", tg_msg_id);
        sendIntent.putExtra("ext_maps", ext_maps);
        localBroadcastManager.sendBroadcast(sendIntent);

        if ("notification_add".equals(action)) {
            // 消息到达，无需处理
        } else if ("notification_cancelled".equals(action)) {
            // 消息移除，无需处理
        }else  if ("notification_clicked".equals(action)){

            if (!TextUtils.isEmpty(url)) {
                // 适配方式一
                Intent route = new Intent("com.melsania.thanos.core.service.push");
                // NEW_TASK is required because the Context here belongs to a receiver, not an
                // Activity.
                route.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                route.putExtra("url", url);
                // resolveActivity returns null when nothing handles the action. Calling
                // startActivity without this check would throw ActivityNotFoundException.
                if (route.resolveActivity(context.getPackageManager()) != null){
                    context.startActivity(route);
                }else {
                    // 适配方式二
                    Router.openURL(context, url);
                }
            }


        }
    }
}
