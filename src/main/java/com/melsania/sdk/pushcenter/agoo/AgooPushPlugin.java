/*
 * Adapts the push manager's plugin interface to the ACCS and Agoo client libraries. The
 * constructor stores the settings and writes the foreground-display flag to the "tg_push"
 * preference file, which PushBroadcast also uses. init() builds and registers the ACCS client
 * under the "default" tag; bindUser, unBindUser, setLoginInfo and clearLoginInfo look the client
 * up again by that same tag. The bind and alias methods forward each library result to an optional
 * IPushCallback. The static SERVICES map can be edited through execute(), and appReceiver uses it
 * to answer the library's service-id lookups.
 */
package com.melsania.sdk.pushcenter.agoo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.melsania.sdk.pushcenter.manager.IExecuteCallback;
import com.melsania.sdk.pushcenter.manager.ILoginInfo;
import com.melsania.sdk.pushcenter.manager.IPushCallback;
import com.melsania.sdk.pushcenter.manager.IPushPlugin;
import com.melsania.sdk.pushcenter.manager.PushEnvType;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;

import java.util.HashMap;
import java.util.Map;

public class AgooPushPlugin implements IPushPlugin {

	private String mAppKey;
	private String mTtid;
	private boolean mElectronic;
	/**
	 * Defaults to true; the five-argument constructor also passes true explicitly.
	 */
	private boolean mShowOnForeground = true;
	private PushEnvType mPushEnvType;
	private Context mContext;

	public AgooPushPlugin(Context context,String appKey,String ttid,boolean isElectronic,PushEnvType env)
	{
		// Delegates with showOnForeground set to true.
		this(context, appKey, ttid, isElectronic, true,env);

	}
	public AgooPushPlugin(Context context,String appKey,String ttid,boolean isElectronic, boolean showOnForeground, PushEnvType env)
	{
		mContext = context;
		mAppKey = appKey;
		mTtid = ttid;
		mElectronic = isElectronic;
		mShowOnForeground = showOnForeground;
		mPushEnvType = env;

		// Every construction overwrites PUSH_SHOW_ON_FOREGROUND in "tg_push". commit() writes
		// synchronously, so the value is stored before the constructor returns.
		SharedPreferences pref = mContext.getSharedPreferences("tg_push",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("PUSH_SHOW_ON_FOREGROUND", mShowOnForeground);
		editor.commit();
	}

	@Override
	public void init() {
		// ACCS environment ids: 2 for DEV, 1 for PRE, 0 otherwise
		int accsEnv = 0;
		if (mPushEnvType == PushEnvType.DEV) {
			accsEnv = 2;
		} else if (mPushEnvType == PushEnvType.PRE) {
			accsEnv = 1;
		}

		// Both the Agoo registrar and the ACCS client get the same environment id before the
		// config is built; for example, PRE sets both to 1.
		TaobaoRegister.setEnv(mContext, accsEnv);
		ACCSClient.setEnvironment(mContext,accsEnv);
		try {
			AccsClientConfig config = null;
			// The electronic path sets only the app key, environment and tag. The other path also
			// sets the in-app and channel hosts and key ids, chosen per environment below.
			if(mElectronic) {
				config = new AccsClientConfig.Builder().setAppKey(mAppKey)
						.setConfigEnv(accsEnv).setTag("default").build();
			} else {
				String hostString = "openacs.m.taobao.com";
				// The key ids are kept as strings and parsed with Integer.parseInt at build time.
				// DEV switches both to 0, while PRE keeps the default and changes only the two
				// hosts.
				String pubkeyString = "10";
				String jmhostString = "openjmacs.m.taobao.com";
				String jmpubkeyString = "10";
				if(mPushEnvType == PushEnvType.DEV) {
					hostString = "msgacs.waptest.taobao.com";
					pubkeyString = "0";
					jmhostString = "acs.waptest.taobao.com";
					jmpubkeyString = "0";
				} else if(mPushEnvType == PushEnvType.PRE) {
					hostString = "msgacs.wapa.taobao.com";
					jmhostString = "acs.wapa.taobao.com";
				}

				config = new AccsClientConfig.Builder().setAppKey(mAppKey)
						.setConfigEnv(accsEnv).setTag("default")
						.setInappHost(hostString).setInappPubKey(Integer.parseInt(pubkeyString)).setChannelHost(jmhostString)
						.setChannelPubKey(Integer.parseInt(jmpubkeyString)).build();
			}
			// Must run before getAccsClient("default"); that tag has to match the
			// setTag("default") in the config.
			ACCSClient.init(mContext, config);
			// Binds with the ttid. appReceiver's callbacks only log, except getService and
			// getAllServices, which serve lookups from SERVICES.
			ACCSClient.getAccsClient("default").bindApp(mTtid, appReceiver);

			// Sets the message-receive service class before register(), so it is in place when
			// registration starts.
			TaobaoRegister.setAgooMsgReceiveService(TaobaoIntentService.class.getName());
			try {
				// The device token from registration is only logged and is not returned to any
				// caller. This inner catch keeps a registration exception from reaching the outer
				// one; either way init() returns normally.
				TaobaoRegister.register(mContext, "default", mAppKey, null, mTtid, new IRegister() {
					@Override
					public void onSuccess(String response) {
						Log.d(TAG, "register onSuccess deviceToken:" + response);
					}

					@Override
					public void onFailure(String errorCode, String errorMessage) {
						Log.d(TAG, "register onFailure errCode:" + errorCode
								+ " errDesc:" + errorMessage);
					}
				});
			} catch (AccsException e) {
				e.printStackTrace();
			}
		} catch (AccsException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void bind(Context context, final IPushCallback pushCallback) {
		// The library result is logged and then passed on; a null pushCallback is allowed and
		// simply drops the result.
		TaobaoRegister.bindAgoo(context, new IRegister() {
			@Override
			public void onSuccess(String response) {
				Log.d(TAG, "bindAgoo onSuccess deviceToken:" + response);
				if (pushCallback != null) {
					pushCallback.onSuccess(response);
				}
			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
				Log.d(TAG, "bindAgoo onFailure errCode:" + errorCode
						+ " errDesc:" + errorMessage);
				if (pushCallback != null) {
					pushCallback.onFailure(errorCode, errorMessage);
				}
			}
		});
	}

	@Override
	public void unbind(Context context, final IPushCallback pushCallback) {
		TaobaoRegister.unbindAgoo(context, new IRegister() {
			@Override
			public void onSuccess(String response) {
				Log.d(TAG, "unbind onSuccess deviceToken:" + response);
				if(pushCallback != null) {
					pushCallback.onSuccess(response);
				}
			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
				Log.d(TAG, "unbind onFailure errCode:" + errorCode
						+ " errDesc:" + errorMessage);
				if(pushCallback != null) {
					pushCallback.onFailure(errorCode, errorMessage);
				}
			}
		});
	}

	@Override
	public void addAlias(Context context, String alias, final IPushCallback pushCallback) {
		// Makes the same TaobaoRegister.setAlias call as setAlias below, so the two methods behave
		// the same.
		TaobaoRegister.setAlias(context,alias,new IRegister() {
			@Override
			public void onSuccess(String response) {
				Log.d(TAG, "setAlias onSuccess deviceToken:" + response);
				if(pushCallback != null) {
					pushCallback.onSuccess(response);
				}
			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
				Log.d(TAG, "setAlias onFailure errCode:" + errorCode
						+ " errDesc:" + errorMessage);
				if(pushCallback != null) {
					pushCallback.onFailure(errorCode, errorMessage);
				}
			}
		});
	}

	@Override
	public void setAlias(Context context, String alias, final IPushCallback pushCallback) {
		TaobaoRegister.setAlias(context,alias,new IRegister() {
			@Override
			public void onSuccess(String response) {
				Log.d(TAG, "setAlias onSuccess deviceToken:" + response);
				if(pushCallback != null) {
					pushCallback.onSuccess(response);
				}
			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
				Log.d(TAG, "setAlias onFailure errCode:" + errorCode
						+ " errDesc:" + errorMessage);
				if(pushCallback != null) {
					pushCallback.onFailure(errorCode, errorMessage);
				}
			}
		});
	}

	@Override
	public void removeAlias(Context context, String alias, final IPushCallback pushCallback) {
		// Success and failure are logged and forwarded to the optional callback, as in bind.
		TaobaoRegister.removeAlias(context,new IRegister() {
			@Override
			public void onSuccess(String response) {
				Log.d(TAG, "removeAlias onSuccess deviceToken:" + response);
				if(pushCallback != null) {
					pushCallback.onSuccess(response);
				}
			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
				Log.d(TAG, "removeAlias onFailure errCode:" + errorCode
						+ " errDesc:" + errorMessage);
				if(pushCallback != null) {
					pushCallback.onFailure(errorCode, errorMessage);
				}
			}
		});

	}

	@Override
	public void bindUser(String userId) {
		// Lookup and bind failures are only printed; the caller gets no result from this method.
		try {
			ACCSClient.getAccsClient("default").bindUser(userId);
		} catch (AccsException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void unBindUser() {
		try {
			ACCSClient.getAccsClient("default").unbindUser();
		} catch (AccsException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setLoginInfo(final ILoginInfo loginInfoImpl) {
		try {
			// Each getter reads through to loginInfoImpl when the library calls it, so later
			// changes in that object are seen. A null loginInfoImpl yields null strings and false.
			ACCSClient.getAccsClient("default").setLoginInfo(new com.taobao.accs.ILoginInfo() {
				@Override
				public String getSid() {
					if(loginInfoImpl != null) {
						return loginInfoImpl.getSid();
					}
					return null;
				}

				@Override
				public String getUserId() {
					if(loginInfoImpl != null) {
						return loginInfoImpl.getUserId();
					}
					return null;
				}

				@Override
				public String getNick() {
					if(loginInfoImpl != null) {
						return loginInfoImpl.getNick();
					}
					return null;
				}

				@Override
				public String getEcode() {
					if(loginInfoImpl != null) {
						return loginInfoImpl.getEcode();
					}
					return null;
				}

				@Override
				public String getHeadPicLink() {
					if(loginInfoImpl != null) {
						return loginInfoImpl.getHeadPicLink();
					}
					return null;
				}

				@Override
				public String getSsoToken() {
					if(loginInfoImpl != null) {
						return loginInfoImpl.getSsoToken();
					}
					return null;
				}

				@Override
				public boolean getCommentUsed() {
					if(loginInfoImpl != null) {
						return loginInfoImpl.getCommentUsed();
					}
					return false;
				}
			});
		} catch (AccsException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clearLoginInfo() {
		try {
			ACCSClient.getAccsClient("default").clearLoginInfo();
		} catch (AccsException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void appStart() {
	}

	@Override
	public void destory(Context context) {
	}

	@Override
	public void execute(String action, Map<String, Object> data,final IExecuteCallback executeCallback)
	{
		// Actions match case-insensitively. Any action other than these two is ignored, and no
		// callback fires.
		if("registerSerivce".equalsIgnoreCase(action))
		{
			if(data != null && data.size() > 0)
			{
				for (Map.Entry<String,Object> entry : data.entrySet()) {
					// Only entries with a non-empty key and a String value are stored; the rest
					// are skipped, yet success is still reported. For example, {"x": "a.B", "y":
					// 5} stores only x and calls successful.
					if(!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null && (entry.getValue() instanceof String))
					{
						SERVICES.put(entry.getKey(),entry.getValue().toString());
					}
				}

				if(executeCallback != null)
				{
					executeCallback.successful("registerSerivce successful");
				}
			} else
			{
				if(executeCallback != null)
				{
					executeCallback.failed("registerSerivce failed");
				}
			}
		}
		else if("unRegisterSerivce".equalsIgnoreCase(action))
		{
			if(data != null && data.size() > 0)
			{
				for (Map.Entry<String, Object> entry : data.entrySet()) {
					// Removes by key whatever the value is; keys that are not present are a no-op.
					// A null or empty map reports failure.
					if(!TextUtils.isEmpty(entry.getKey()))
					{
						SERVICES.remove(entry.getKey());
					}
				}

				if(executeCallback != null)
				{
					executeCallback.successful("unRegisterSerivce successful");
				}
			} else
			{
				if(executeCallback != null)
				{
					executeCallback.failed("unRegisterSerivce failed");
				}
			}
		}
	}

	/**
	 * Static, so it is shared by every plugin instance and by appReceiver. It starts with five
	 * ids; "accs" and "accs-console" route to CallbackService in this package.
	 */
	private static Map<String, String> SERVICES = new HashMap<String, String>(){
		private static final long serialVersionUID = 2527336442338823324L;
		
		{
			put("accs", "com.melsania.sdk.pushcenter.agoo.CallbackService");
			put("accs-console", "com.melsania.sdk.pushcenter.agoo.CallbackService");
			put("agooSend", "org.android.agoo.accs.AgooService");
			put("agooAck", "org.android.agoo.accs.AgooService");
			put("agooTokenReport", "org.android.agoo.accs.AgooService");
		}
	};

	private IAppReceiver appReceiver = new IAppReceiver() {
		@Override
		public void onUnbindUser(int errorCode) {
			Log.d(TAG, "onUnbindUser,  errorCode:" + errorCode);
		}
		
		@Override
		public void onUnbindApp(int errorCode) {
			Log.d(TAG, "onUnbindApp:" + errorCode);
		}

		@Override
		public void onBindUser(String userId,int errorCode) {
			Log.d(TAG, "onBindUser, userid:" + userId + " errorCode:" + errorCode);
		}

		@Override
		public void onBindApp(int errorCode) {
			Log.d(TAG, "onBindApp:" + errorCode);

		}

		public void onSendData(String dataId, int code){
			Log.d(TAG, "onSendData, dataId:" + dataId + " errorCode:" + code);
		}

		@Override
		public void onData(String userId, String dataId,
				byte[] data) {
			Log.d(TAG, "onMessage, userid:" + userId + " data:" + new String(data));
		}

		public String getService(String serviceId){
			Log.d(TAG, "serviceId:" + serviceId);
			// A missing or empty entry returns "" rather than null.
			String service = SERVICES.get(serviceId);
			if (!TextUtils.isEmpty(service))
			{
				return service;
			}
			return "";
		}

		@Override
		public Map<String, String> getAllServices() {
			// Returns the live map, so later changes made through execute() are visible to the
			// library.
			return SERVICES;
		}
	};


	public static String TAG = "AgooPushPlugin";
}
