/*
 * Handles the result of an update check. It stores the update info in a cache, and then, by the
 * info's priority string, either shows a confirm dialog, starts a silent download through
 * UpdateService, or reuses an apk that was already downloaded. execute(Context) picks the route.
 * Each route sets isForce before it calls showDialog, and showDialog hands that value to the
 * dialog. When the user confirms the dialog, the inner observer clears the cache and starts the
 * download-and-install service. Subclasses supply onPostExecute.
 */
package com.melsania.thanos.core.services.update.biz;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.update.IUpdateDialog;
import com.melsania.thanos.core.services.update.UpdatePriority;
import com.melsania.thanos.core.services.update.Utils;
import com.melsania.thanos.core.services.update.data.ResponseData;
import com.alibaba.android.common.ILogger;
import com.alibaba.android.common.ServiceProxyFactory;
import com.alibaba.android.update.IUpdateCallback;
import com.alibaba.android.update.NetworkInfo;
import com.alibaba.android.update.UpdateActionType;
import com.alibaba.android.update.UpdateManager;
import com.alibaba.android.update.UpdatePreference;
import com.alibaba.android.update.UpdateService;
import com.alibaba.android.update.UpdateUtils;

import java.io.File;

public abstract class BaseUpdateCallback implements IUpdateCallback {
	private static final String TAG = "BaseUpdateCallback";
	/**
	 * Cache key for the pending update info. execute writes the info under this key, and
	 * onUserSelectUpdateNow clears it.
	 */
	public static String CACHE_INFO = "update_cache_info";
	protected UpdateInfo mUpdateInfo;
	protected boolean isShowToast;
	private boolean isManual;
	private boolean isPatchOn;
	private boolean isMd5On;
	private SharedPreferences mSp;
	private ThaUpdate.IUpdateCache mIUpdateCache;
	protected ILogger logger;
	/**
	 * The dialog the provider already held when this callback was built. It is dismissed before a
	 * new one is shown.
	 */
	private Dialog mOldConfirmUpdateDialog;
	private Dialog mConfirmUpdateDialog = null;
	private IUpdateDialog mIUpdateDialog;

	/**
	 * Whether the confirm dialog is shown as forced. It is set just before each showDialog call,
	 * and it keeps its last value when no branch sets it.
	 */
	private boolean isForce;

	/**
	 * A null updateDialog throws IllegalArgumentException. The preferences are read later by
	 * installLocalUpdateApk to find an earlier download.
	 */
	public BaseUpdateCallback(Context context, ThaUpdate.IUpdateCache cache, UpdateInfo updateInfo, boolean isManual, boolean isPatchOn, boolean isMd5On, boolean isShowToast, IUpdateDialog updateDialog) {
		if (logger == null) {
			logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
		}
		mUpdateInfo = updateInfo;
		this.isManual = isManual;
		this.isPatchOn = isPatchOn;
		this.isMd5On = isMd5On;
		this.isShowToast = isShowToast;
		mSp = UpdatePreference.getInstance(context).getSharedPreferences();
		mIUpdateCache = cache;
		mIUpdateDialog = updateDialog;
		if (mIUpdateDialog == null) {
			throw new IllegalArgumentException("IUpdateDialog is not inited!");
		} else {
			mOldConfirmUpdateDialog = mIUpdateDialog.getDialog();
			return;
		}
	}

	/**
	 * This constructor leaves mUpdateInfo unset. execute, showDialog and the observer all read it,
	 * so it has to be assigned before any of them run.
	 */
	public BaseUpdateCallback(Context context, ThaUpdate.IUpdateCache cache, boolean isManual, boolean isPatchOn, boolean isMd5On, boolean isShowToast, IUpdateDialog updateDialog) {
		if (logger == null) {
			logger = (ILogger) ServiceProxyFactory.getProxy().getService("common_logger");
		}
		this.isManual = isManual;
		this.isPatchOn = isPatchOn;
		this.isMd5On = isMd5On;
		this.isShowToast = isShowToast;
		mSp = UpdatePreference.getInstance(context).getSharedPreferences();
		mIUpdateCache = cache;
		mIUpdateDialog = updateDialog;
		if (mIUpdateDialog == null) {
			throw new IllegalArgumentException("IUpdateDialog is not inited!");
		} else {
			mOldConfirmUpdateDialog = mIUpdateDialog.getDialog();
			return;
		}
	}

	/**
	 * If context is null or action is empty, nothing happens. info must be non-null, because its
	 * url is read. The file name comes from the download url, and the title is that name with
	 * ".apk" added.
	 */
	public static void startService(Context context, String action, UpdateInfo info, boolean isMd5On, boolean isPatchOn) {
		if ((context == null) || (TextUtils.isEmpty(action))) {
			return;
		} else {
			String fileName = UpdateManager.getFileNameByString(info.url);
			Intent intent = new Intent(context, UpdateService.class);
			intent.setAction(action);
			intent.putExtra("extra_update_download_url", info.url);
			intent.putExtra("extra_update_download_url_patch", info.patchUrl);
			intent.putExtra("extra_update_apk_md5", info.md5);
			intent.putExtra("extra_md5_is_switch_on", isMd5On);
			intent.putExtra("extra_patch_is_switch_on", isPatchOn);
			intent.putExtra("extra_update_download_file_name", fileName);
			intent.putExtra("extra_update_download_title_name", fileName + ".apk");
			// Limits the intent to this app's own package, so it can only reach the UpdateService
			// declared there.
			intent.setPackage(context.getPackageName());
			context.startService(intent);
			return;
		}
	}

	/**
	 * Dismisses the dialog captured at construction and any earlier confirm dialog, so that at
	 * most one is showing. The new dialog gets the current isForce, which means callers set
	 * isForce first.
	 */
	private void showDialog(Context context) {
		if (context == null) return;

		if (mOldConfirmUpdateDialog != null && mOldConfirmUpdateDialog.isShowing()) {
			mOldConfirmUpdateDialog.dismiss();
		}

		if (mConfirmUpdateDialog != null && mConfirmUpdateDialog.isShowing()) {
			mConfirmUpdateDialog.dismiss();
		}

		if (mIUpdateDialog == null) {
			throw new IllegalArgumentException("IUpdateDialog is null!");
		}
		mConfirmUpdateDialog = mIUpdateDialog.showDialog(context, Utils.getClientVersion(context), mUpdateInfo.version, mUpdateInfo.info, isForce, new ConfirmUpdateObserver(context));
	}

	public Dialog getDialog() {
		return mConfirmUpdateDialog;
	}

	/**
	 * Returns null when there is no update, the inner info is missing, or the text or url is
	 * empty. Otherwise it copies the fields across one by one into a new UpdateInfo.
	 */
	private static UpdateInfo convertData(ResponseData data) {
		if (data == null || (!data.hasAvailableUpdate) || data.updateInfo == null
				|| TextUtils.isEmpty(data.updateInfo.info) || TextUtils.isEmpty(data.updateInfo.url)) return null;

		UpdateInfo ret = new UpdateInfo();
		ret.hasAvailableUpdate = data.hasAvailableUpdate;
		ret.info = data.updateInfo.info;
		ret.md5 = data.updateInfo.md5;
		ret.name = data.updateInfo.name;
		ret.patchSize = data.updateInfo.patchSize;
		ret.patchUrl = data.updateInfo.patchUrl;
		ret.url = data.updateInfo.url;
		ret.version = data.updateInfo.version;
		ret.pri = data.updateInfo.pri;
		return ret;
	}

	@Override
	public void onPreExecute(Context context) {

	}

	@Override
	public void execute(Context context, Object obj) {

	}

	@Override
	public abstract void onPostExecute(Context context, Object obj);

	public void execute(Context context) {
		// The info is cached before the branching, so it is stored even when no branch matches the
		// priority.
		mIUpdateCache.setObjectForKey(CACHE_INFO, mUpdateInfo, false);
		// With this priority, the dialog is shown only when the check was started by hand.
		if (TextUtils.equals(UpdatePriority.NOT_DISTURB_A_TYPE.getValue(), mUpdateInfo.pri)
				&& isManual) {
			/**
			 * 勿扰模式A:不主动提醒，可手动检测
			 */
			ThaLog.d(TAG, "勿扰模式A:不主动提醒，可手动检测，version: " + mUpdateInfo.version);

			isForce = false;
			showDialog(context);

		} else if (TextUtils.equals(UpdatePriority.SILENT_TYPE.getValue(), mUpdateInfo.pri)) {
			/**
			 * 静默更新C:不区分网络，全静默更新
			 */
			ThaLog.d(TAG, "静默更新C:不区分网络，全静默更新，version: " + mUpdateInfo.version);

			// If a valid local apk exists, a dialog is shown for it and nothing is downloaded.
			// Otherwise the download starts no matter what the network type is.
			if (!installLocalUpdateApk(context, mUpdateInfo, false)) {
				BaseUpdateCallback.startService(context,
												UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(),
												mUpdateInfo,
												isMd5On,
												isPatchOn);
			}
		} else if (TextUtils.equals(UpdatePriority.PRI_NORMAL_TYPE.getValue(), mUpdateInfo.pri)) {
			/**
			 * 提示更新：有新版本
			 */
			ThaLog.d(TAG, "提示更新：有新版本，version: " + mUpdateInfo.version);

			isForce = false;
			showDialog(context);

		} else if (TextUtils.equals(UpdatePriority.FORCE_TYPE.getValue(), mUpdateInfo.pri)) {
			/**
			 * 强制更新：有新版本
			 */
			ThaLog.d(TAG, "强制更新：有新版本，version: " + mUpdateInfo.version);

			isForce = true;
			showDialog(context);

		} else if (TextUtils.equals(UpdatePriority.NOT_DISTURB_B_TYPE.getValue(), mUpdateInfo.pri)) {
			/**
			 * 勿扰模式B：仅wifi下提醒，非wifi下勿扰，可检测
			 */
			ThaLog.d(TAG, "勿扰模式B:仅wifi下提醒，非wifi下勿扰，可检测，version: " + mUpdateInfo.version);

			// Off wifi, nothing is shown and isForce is left unchanged.
			NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
			if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
				isForce = false;
				showDialog(context);
			}

		} else if (TextUtils.equals(UpdatePriority.SILENT_A_TYPE.getValue(), mUpdateInfo.pri)) {
			/**
			 * 静默更新A：仅wifi下静默更新，在非wifi下无更新
			 */
			ThaLog.d(TAG, "静默更新A:只wifi下静默更新，在非wifi下无更新，version: " + mUpdateInfo.version);

			// A local apk is tried first. A new download starts only on wifi, so off wifi nothing
			// happens.
			if (!installLocalUpdateApk(context, mUpdateInfo, false)) {
				NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
				if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
						BaseUpdateCallback.startService(context,
														UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(),
														mUpdateInfo,
														isMd5On,
														isPatchOn);
				}
			}

		} else if (TextUtils.equals(UpdatePriority.SILENT_B_TYPE.getValue(), mUpdateInfo.pri)) {
			/**
			 * 静默更新B：在wifi下静默更新，在非wifi下提示更新
			 */
			ThaLog.d(TAG, "静默更新B:在wifi下静默更新，在非wifi下提示更新，version: " + mUpdateInfo.version);

			// If there is no local apk, wifi starts a silent download and any other network shows
			// a non-forced dialog instead.
			if (!installLocalUpdateApk(context, mUpdateInfo, false)) {
				NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
				if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
						BaseUpdateCallback.startService(context,
														UpdateActionType.ACTION_DOWNLOAD_SILENT.toString(),
														mUpdateInfo,
														isMd5On,
														isPatchOn);
				} else {
					isForce = false;
					showDialog(context);
				}
			}

		} else if (TextUtils.equals(UpdatePriority.FORCE_WHEN_WIFI_TYPE.getValue(), mUpdateInfo.pri)) {
			/**
			 * 强制更新：有新版本
			 */
			ThaLog.d(TAG, "强制更新：有新版本，version: " + mUpdateInfo.version);

			// Forced only on wifi. On other networks isForce keeps its earlier value, which is
			// false unless an earlier call set it, and the dialog is shown either way.
			NetworkInfo.NetWorkType netType = NetworkInfo.getCurrentNetType(context);
			if (NetworkInfo.NetWorkType.NETWORK_TYPE_WIFI == netType) {
				isForce = true;
			}
			showDialog(context);

		}
	}



	/**
	 * Returns true only when all of these hold: no download is running, the stored url or the
	 * stored patch url equals the one in updateInfo, the stored file exists, and the file passes
	 * the md5 check. In that case it shows the dialog so the caller skips downloading. Every call
	 * here passes false for isForce.
	 */
	private boolean installLocalUpdateApk(Context context,final UpdateInfo updateInfo, boolean isForce){
		String urlInfo = mSp.getString("update_preference_url", "");
		String urlPatchInfo = mSp.getString("update_preference_url_patch", "");
		String downloadedFilePath = mSp.getString("update_preference_downloaded_file_path", "");

		boolean isDownloading = mSp.getBoolean("update_preference_downloading", false);
		// a download is still running, so the local apk is not used yet
		if (isDownloading){
			return false;
		}

		// A match on either the full url or the patch url is enough, because the stored file may
		// have come from either download.
		if (TextUtils.equals(updateInfo.url, urlInfo) ||
			TextUtils.equals(updateInfo.patchUrl, urlPatchInfo)) {

			String path = UpdateUtils.decode(downloadedFilePath);
			Uri uri = Uri.parse(path);
			path = uri.getPath();
			File file = new File(path);
			if (file.exists()){
				if (UpdateUtils.isValid(path, updateInfo.md5)){
					this.isForce = isForce;
					showDialog(context);
					return true;
				}
		    }
		}
		return false;
	}

	/**
	 * Receives the user's choice from the dialog shown by showDialog. It keeps the context so it
	 * can start the service later.
	 */
	private class ConfirmUpdateObserver implements IConfirmUpdateObserver {
		private Context context;

		public ConfirmUpdateObserver(Context context){
			this.context = context;
		}

		@Override
		public void onUserSelectUpdateNow() {
			// The cached info is cleared before the download starts, because the user has now
			// acted on this update.
			mIUpdateCache.setObjectForKey(CACHE_INFO, null, false);

			BaseUpdateCallback.startService(context,
							UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString(),
							mUpdateInfo,
							isMd5On,
							isPatchOn);
		}

		@Override
		public void onUserSelectNextTime() {
			//ignore
		}

		@Override
		public void onUpdateDialogDissmiss() {
			//ignore
		}

		@Override
		public void onUserSelectExitApp() {
			//ignore
		}
	}

	/**
	 * Callbacks the dialog provider calls for the user's choices and for dismissal.
	 */
	public interface IConfirmUpdateObserver {
		void onUserSelectUpdateNow();

		void onUserSelectNextTime();

		void onUserSelectExitApp();

		void onUpdateDialogDissmiss();
	}
}
