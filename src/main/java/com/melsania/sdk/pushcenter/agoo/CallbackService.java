/*
 * Receives ACCS connection and data callbacks as a TaoBaseService and re-broadcasts each event
 * inside the app. Each override logs the event and then calls sendBroadcast with its name as the
 * "method" extra. Only onConnected and onDisconnected attach a payload, the ConnectInfo; the other
 * overrides attach an empty string. AgooPushPlugin's SERVICES map routes the "accs" and
 * "accs-console" service ids to this class.
 */
package com.melsania.sdk.pushcenter.agoo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taobao.accs.base.TaoBaseService;

import java.io.Serializable;

public class CallbackService extends TaoBaseService {

	private final static String TAG = "ThaAgoo";
	
	private Context mContext;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		Log.d(TAG, "onCreate");
		// Even service creation is announced, so a listener can tell that the service has started.
		sendBroadcast("onCreate","");
	}

	@Override
	public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
		Log.d(TAG, "Service " + serviceId + " onUnbind, errcode:" + errorCode);
		sendBroadcast("onUnbind","");
	}

	@Override
	public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
		Log.d(TAG, "Service " + serviceId + " onBind, errcode:" + errorCode);
		sendBroadcast("onBind","");
	}

	@Override
	public void onSendData(String serviceId, String dataId,int errorCode, ExtraInfo extraInfo) {
		Log.d(TAG, "Service " + serviceId + " onSendData:" + errorCode + " dataId:" + dataId);
		sendBroadcast("onSendData","");
	}

	@Override
	public void onResponse(String serviceId, String dataId,int code, byte[] dara, ExtraInfo extraInfo) {
		// A null response body is logged as "null" instead of being turned into a String.
		Log.d(TAG, "Service " + serviceId + " onResponse:" + (dara == null?"null":new String(dara)) + "errorCode:" + code);
		sendBroadcast("onResponse","");
	}

	@Override
	public void onData(String serviceId, String userId, String dataId,
			byte[] data, ExtraInfo extraInfo) {
		Log.d(TAG, "Service " + serviceId + " userId:" + userId + " onMessage:" + new String(data));
		sendBroadcast("onData","");
	}

	@Override
	public void onConnected(ConnectInfo connectInfo) {
		Log.d(TAG, connectInfo.host + " isInapp:" + connectInfo.isInapp + " isCenterHost:" + connectInfo.isCenterHost);
		// ConnectInfo is passed as the Serializable "info" extra, so this compiles only because it
		// is Serializable.
		sendBroadcast("onConnected",connectInfo);
	}

	@Override
	public void onDisconnected(ConnectInfo connectInfo) {
		Log.d(TAG, connectInfo.host + " isInapp:" + connectInfo.isInapp + " isCenterHost:" + connectInfo.isCenterHost+"errorCode:"+connectInfo.errorCode+" detail:"+connectInfo.errordetail);
		sendBroadcast("onDisconnected",connectInfo);
	}

	@Override
	public void onAntiBrush(boolean isCenter, ExtraInfo extraInfo) {
		Log.d(TAG, "anti brush result:" + isCenter);
		sendBroadcast("onAntiBrush","");
	}

		/**
		 * The call below resolves to Context.sendBroadcast(Intent) by argument type, not back to
		 * this method. The intent is limited to this app's package, so only receivers in this app
		 * that register for this action get it.
		 */
		private void sendBroadcast(String type, Serializable info){
		// Receivers must register for this exact action string to get these events.
		Intent intent = new Intent("com.melsania.sdk.accs.BroadcastReceiver");
		intent.setPackage(getPackageName());
		intent.putExtra("method", type);
		intent.putExtra("info", info);
		this.sendBroadcast(intent);
	}
}
