/*
 * Receives push messages from the Agoo base service, turns each non-empty one into an AgooMessage
 * and, through notify, posts a system notification whose tap and dismiss actions broadcast back to
 * PushBroadcast. The registration, unregistration and error callbacks only log. Each message
 * follows a fixed order: a "notification_add" broadcast goes out first, and then the "tg_push"
 * preference and PushManager's foreground flag decide whether a visible notification follows. The
 * notification id and both PendingIntent request codes come from the hash of the same tgMsgId, so
 * a repeated id replaces the earlier notification instead of stacking a new one.
 */
package com.melsania.sdk.pushcenter.agoo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.melsania.sdk.pushcenter.manager.PushManager;
import com.taobao.agoo.TaobaoBaseIntentService;

import java.lang.reflect.Method;

public class TaobaoIntentService extends TaobaoBaseIntentService {

    private static final String TAG = "AgooPushPlugin";

    @Override
    protected void onMessage(Context context, Intent intent) {
        // The "id" extra is only logged; the identity used later comes from the parsed
        // AgooMessage.
        String messageId = intent.getStringExtra("id");
        String messageBody = intent.getStringExtra("body");
        Log.d(TAG, "messageId:" + messageId + " messageBody:" + messageBody);
        // A missing or empty body ends handling here, so nothing is built, broadcast or shown.
        if (TextUtils.isEmpty(messageBody)) {
            return;
        }
        // createInstance builds the message from the same intent, and a null result drops the
        // message silently.
        AgooMessage message = (new AgooMessage()).createInstance(intent);
        if (message != null) {
            notify(context, message);
        }
    }


    @Override
    protected void onError(Context context, String errorMessage) {
        Log.d(TAG, "onError:" + errorMessage);
    }

    @Override
    protected void onRegistered(Context context, String deviceToken) {
        Log.d(TAG, "onRegistered:" + deviceToken);
    }

    @Override
    protected void onUnregistered(Context context, String deviceToken) {
        Log.d(TAG, "onUnregistered:" + deviceToken);
    }

    /**
     * 消息通知
     */
    private final void notify(Context context, AgooMessage message) {
        //get the notification manager.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String contentTitle = message.bodyTitle;
        String contentText = message.bodyText;
        String url = message.bodyUrl;

        // tgMsgId falls back to the message's toString() and is replaced by the "msgId" entry of
        // extMaps when that map exists and has one; it keys the notification id and the
        // PendingIntent request codes below.
        String tgMsgId = message.toString();
        if (message.extMaps != null) {
            tgMsgId = message.extMaps.getProperty("msgId", tgMsgId);
        }
        // Title, text and tgMsgId are all required, and if any is empty neither the broadcast nor
        // the notification is produced.
        if (TextUtils.isEmpty(contentText)
                || TextUtils.isEmpty(contentTitle)
                || TextUtils.isEmpty(tgMsgId))
            return;
        Intent local = new Intent();
        // Setting the component makes the broadcast explicit, addressed to PushBroadcast in this
        // app's own package.
        local.setComponent(new ComponentName(context.getPackageName(), PushBroadcast.class.getName()));
        local.setAction("notification_add");
        local.putExtra("url", url);
        local.putExtra("msg_id", message.msgId);
        local.putExtra("tg_msg_id", tgMsgId);
        local.putExtra("ext_maps", message.extMaps);
        // This is sent before the foreground check, so PushBroadcast hears of every accepted
        // message even when the visible notification is suppressed below.
        sendBroadcast(local);

        SharedPreferences sharedPreferences = context.getSharedPreferences("tg_push", Context.MODE_PRIVATE);
        // The switch defaults to true when nothing has been stored, so notifications also show in
        // the foreground unless false is written under this key.
        boolean isShow = sharedPreferences.getBoolean("PUSH_SHOW_ON_FOREGROUND", true);
        PushManager manager = PushManager.getInstance();
        // The flag follows activity starts and stops only after PushManager.init has registered
        // its lifecycle callback; before that it reads false and lets the notification through.
        boolean isForeground = manager.isAppOnForeground();
        //如果前台显示开关关闭，而且应用在前台，则不发送通知显示
        if (isShow || !isForeground) {
            // It carries the same url and ids as the "notification_add" broadcast, so
            // PushBroadcast can tell which message was tapped.
            Intent clickAction = new Intent(this, PushBroadcast.class);
            clickAction.setAction("notification_clicked");
            clickAction.putExtra("url", url);
            clickAction.putExtra("msg_id", message.msgId);
            clickAction.putExtra("tg_msg_id", tgMsgId);
            clickAction.putExtra("ext_maps", message.extMaps);

            // Intents that differ only in extras match, so the request code is keyed by tgMsgId
            // to give each message its own click PendingIntent.
            PendingIntent clickPendingIntent = PendingIntent.getBroadcast(this, tgMsgId.hashCode(), clickAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent deleteAction = new Intent(this, PushBroadcast.class);
            deleteAction.setAction("notification_cancelled");
            deleteAction.putExtra("url", url);
            deleteAction.putExtra("msg_id", message.msgId);
            deleteAction.putExtra("tg_msg_id", tgMsgId);
            deleteAction.putExtra("ext_maps", message.extMaps);
            // Its action differs from the click intent, so it gets its own PendingIntent, keyed
            // by tgMsgId in the same way.
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(this, tgMsgId.hashCode(), deleteAction, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            final Notification notification;
            // From Android 8.0 a notification needs a channel; because the channel is created with
            // the same id "1" for every message, that single channel is reused.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                String id = "1";
                String description = "Mofun";
                NotificationChannel mChannel = new NotificationChannel(id, "MofunChannel", NotificationManager.IMPORTANCE_DEFAULT);
                mChannel.setDescription(description);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                mChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(mChannel);
                Notification.Builder builder = new Notification.Builder(context,id);
                builder.setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.agoo_push_notification_default_small_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.agoo_push_notification_default_large_icon))
                        .setContentIntent(clickPendingIntent).setDeleteIntent(deletePendingIntent).setChannelId(id);
                notification = builder.build();
            }else{
                Notification.Builder builder = new Notification.Builder(context)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.agoo_push_notification_default_small_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.agoo_push_notification_default_large_icon))
                        .setContentIntent(clickPendingIntent).setDeleteIntent(deletePendingIntent);

                // Older builders lack build() below API 16 and setShowWhen below API 17, so the
                // SDK level picks which call to make.
                if (Build.VERSION.SDK_INT < 16)
                    notification = builder.getNotification();
                else if (Build.VERSION.SDK_INT < 17)
                    notification = builder.build();
                else
                    notification = builder.setShowWhen(true).build();
                // Set after building, so on these older versions the default sound is added on top
                // of the builder's settings; the API 26+ branch leaves sound to the channel.
                notification.defaults = Notification.DEFAULT_SOUND;
            }
            // Because the id is tgMsgId.hashCode(), a second message with the same tgMsgId
            // replaces the first notification.
            notificationManager.notify(tgMsgId.hashCode(), notification);
            try {
                // Only on this manufacturer, a message count of 1 is set by reflection on the
                // notification's "extraNotification" field; if the field or method is not found,
                // the exception is printed and the notification already posted stays as it is.
                if ("Xiaomi".equals(Build.MANUFACTURER)) {
                    try {
                        Object extraNotification = (Object)notification.getClass().getDeclaredField("extraNotification").get(notification);
                        Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                        method.invoke(extraNotification, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
