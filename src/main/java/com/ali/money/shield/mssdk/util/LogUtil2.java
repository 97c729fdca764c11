package com.ali.money.shield.mssdk.util;

import android.util.Log;

public class LogUtil2 {
	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
