/*
 * Handles notification and badge broadcasts. Each event that passes the id check is forwarded to
 * an explicit receiver component in the same package, and clicks and dismissals are reported to
 * TaobaoRegister. A notification counter is kept as PUSH_COUNT in the "tg_push" preferences and
 * pushed to the launcher badge. "notification_add" increments the counter, the click and cancel
 * actions decrement it, and "push_count_set" overwrites it. A negative result is never stored.
 */
package com.melsania.sdk.pushcenter.agoo;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.agoo.TaobaoRegister;

import java.io.Serializable;

public class PushBroadcast extends BroadcastReceiver {
	private static final String TAG = "PushBroadcast";
	public static final String URL = "url";
	public static final String MSG_ID = "msg_id";
	public static final String TG_MSG_ID = "tg_msg_id";
	public static final String EXT_MAPS = "ext_maps";
	

	public void updateVendorBadge(Context context, int num) {  
        // Runs only when Build.MANUFACTURER equals the string checked; on other devices it does
        // nothing.
        if ("HUAWEI".equals(Build.MANUFACTURER)) {  
            try {  
                Bundle localBundle = new Bundle();  
                localBundle.putString("package", context.getPackageName());  
                // If the package has no launch intent, the resulting NullPointerException is
                // caught below and no badge is set.
                String str = context.getPackageManager()  
                        .getLaunchIntentForPackage(context.getPackageName())   
                        .getComponent().getClassName();  
                localBundle.putString("class", str);  
                localBundle.putInt("badgenumber", num);  
                // Asks the launcher's content provider, through its "change_badge" method, to show
                // num for this package's launch activity.
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),  
                        "change_badge", null, localBundle);  
            } catch (Exception e) {  
                e.printStackTrace();
            }
        }  
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String url = intent.getStringExtra(URL);
		String msg_id = intent.getStringExtra(MSG_ID);
		String tg_msg_id = intent.getStringExtra(TG_MSG_ID);
		Serializable exts = intent.getSerializableExtra(EXT_MAPS);
		
		// Notification events are ignored unless both message ids are present
		if (("notification_add".equals(action) || 
				 "notification_clicked".equals(action) || 
				 "notification_cancelled".equals(action)) && 
				(TextUtils.isEmpty(action) || 
				TextUtils.isEmpty(msg_id) ||
				TextUtils.isEmpty(tg_msg_id))) {
			return;
		}
		 
		Intent in = new Intent();
		// Rebuilds a new intent that carries only the extracted extras and addresses it to a fixed
		// component inside this app's package.
		in.setComponent(new ComponentName(context.getPackageName(),"com.melsania.thanos.core.services.push.ThaBroadcastReceiver"));
		intent.setAction("com.melsania.sdk.pushcenter.PushBroadcast");
		in.putExtra("action", action);
		in.putExtra(URL, url);
		in.putExtra(MSG_ID, msg_id);
		in.putExtra(TG_MSG_ID, tg_msg_id);
		in.putExtra(EXT_MAPS, exts);
		context.sendBroadcast(in);
		
		if("notification_clicked".equals(action) && !TextUtils.isEmpty(msg_id)){
			// The early return above has already ensured that msg_id is present for clicked
			// notifications.
			TaobaoRegister.clickMessage(context, msg_id, null);
		}
		
		if("notification_cancelled".equals(action)){
			// msg_id is non-empty here, because cancelled events without both ids returned early.
			TaobaoRegister.dismissMessage(context, msg_id, null);
		}
		 
		 
		if ("notification_clicked_msg_center".equals(action) 
				|| "notification_add".equals(action)
				|| "notification_cancelled".equals(action)
				|| "notification_clicked".equals(action) 
				|| "push_count_set".equals(action)) {
			SharedPreferences pref = context.getApplicationContext().getSharedPreferences("tg_push", Context.MODE_PRIVATE);
			// The count starts at 0 when nothing has been stored yet.
			int push_count = pref.getInt("PUSH_COUNT", 0);
			if ("push_count_set".equals(action)) {
				// A missing extra gives -1; it is logged, the check below then skips saving, and
				// the stored count stays the same.
				push_count = intent.getIntExtra("push_count", -1); 
				if (push_count < 0) {
					Log.e(TAG, "push_count error");
				}
			} else if (action.equals("notification_add")) {
				push_count++;
			} else {
				// Clicks, message-center clicks and cancellations decrement. For example, a stored
				// 3 becomes 2 and the badge shows 2; a stored 0 becomes -1, so nothing is saved
				// and the badge is left as it is.
				push_count--;
			}
			if (push_count >= 0) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("PUSH_COUNT", push_count);
				editor.commit();
				updateVendorBadge(context, push_count);  
			}
		}
	}

}
