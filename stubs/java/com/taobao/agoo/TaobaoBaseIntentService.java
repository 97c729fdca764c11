/* Stand-in for the closed Agoo SDK: the base of the app's Agoo message service. Its start intent
 * carries "command" (registration, unregistered, error; anything else is a message, whose fields
 * id, type, body, notify, message_source, task_id are string extras). */
package com.taobao.agoo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class TaobaoBaseIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String command = intent.getStringExtra("command");
            if ("registration".equals(command)) {
                onRegistered(this, intent.getStringExtra("device_token"));
            } else if ("unregistered".equals(command)) {
                onUnregistered(this, intent.getStringExtra("device_token"));
            } else if ("error".equals(command)) {
                onError(this, intent.getStringExtra("error"));
            } else {
                onMessage(this, intent);
            }
        }
        return START_NOT_STICKY;
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorMessage);

    protected abstract void onRegistered(Context context, String deviceToken);

    protected abstract void onUnregistered(Context context, String deviceToken);
}
