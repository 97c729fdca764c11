/*
 * onStartCommand checks the intent, merges a repeat start for a url already downloading, and
 * reuses a valid earlier file. Otherwise download records the new download in the preferences and
 * hands a task to DownloadManager. Each end of that task, error, invalid file or success, runs
 * through finish. finish clears the url from mRunning, stores the file path, removes the
 * notification, installs if any start asked for it and stops the service once nothing is running.
 * mRunning is the state these steps share; the listener reads it to decide which downloads show a
 * notification.
 */
package com.alibaba.android.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.alibaba.android.common.ILogger;
import com.melsania.filedownloader.DownloadManager;
import com.melsania.filedownloader.DownloadTask;
import com.melsania.filedownloader.ErrorCode;
import com.melsania.filedownloader.IDownLoaderListener;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads an update APK into the update directory and checks it against its MD5 (unless
 * extra_md5_is_switch_on is false). ACTION_DOWNLOAD_SILENT only keeps the file, recorded in
 * UpdatePreference for a later check to offer; ACTION_DOWNLOAD_INSTALL then opens the package
 * installer on it. A file already downloaded from the same url and still valid is not fetched
 * again. The patch url is recorded but not applied: the full APK is always downloaded.
 */
public class UpdateService extends Service {
    private static final String TAG = "UpdateService";
    private static final String CHANNEL_ID = "update_download";
    /**
     * One id for all downloads; the url is the notification tag, so each download has its own
     * notification.
     */
    private static final int NOTIFICATION_ID = 0x7570;

    /** Downloads running now, by url; the value says whether to install when done. */
    private final Map<String, Boolean> mRunning = new HashMap<>();
    /**
     * stopSelf with the latest start id only stops the service if no newer start has come since.
     */
    private int mLastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mLastStartId = startId;
        String action = intent == null ? null : intent.getAction();
        boolean install = UpdateActionType.ACTION_DOWNLOAD_INSTALL.toString().equals(action);
        String url = intent == null ? null : intent.getStringExtra("extra_update_download_url");
        // A missing url or an unknown action starts nothing.
        if (TextUtils.isEmpty(url) || !(install || UpdateActionType.ACTION_DOWNLOAD_SILENT.toString().equals(action))) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        // With the switch off, no MD5 is passed to the validity checks or to the downloader.
        String md5 = intent.getBooleanExtra("extra_md5_is_switch_on", true) ? intent.getStringExtra("extra_update_apk_md5") : null;
        if (mRunning.containsKey(url)) {
            // A repeat start can raise a silent download to an install but never lowers an install
            // to silent.
            mRunning.put(url, mRunning.get(url) || install);
            return START_NOT_STICKY;
        }
        SharedPreferences sp = UpdatePreference.getInstance(this).getSharedPreferences();
        // A file is reused only when the last finished download was of this same url.
        File done = downloadedFile(sp, url);
        if (done != null && UpdateUtils.isValid(done.getPath(), md5)) {
            if (install) {
                install(done);
            }
            stopIfIdle();
            return START_NOT_STICKY;
        }
        String fileName = intent.getStringExtra("extra_update_download_file_name");
        if (TextUtils.isEmpty(fileName)) {
            // For example, ".../app-release.apk" gives "app-release", stored as "app-release.apk",
            // which is also the default title.
            fileName = UpdateManager.getFileNameByString(url);
        }
        String title = intent.getStringExtra("extra_update_download_title_name");
        try {
            download(sp, url, intent.getStringExtra("extra_update_download_url_patch"), md5, fileName + ".apk", install,
                    TextUtils.isEmpty(title) ? fileName + ".apk" : title);
        } catch (Exception e) {
            log("download not started: " + url + ", " + e);
            // finish with no file clears the downloading flag and any mRunning entry, so a failed
            // start still lets the service stop.
            finish(sp, url, null);
        }
        return START_NOT_STICKY;
    }

    private void download(final SharedPreferences sp, final String url, String patchUrl, final String md5, String name,
                          boolean install, final String title) throws Exception {
        final File dir = new File(UpdateUtils.getDownloadDirectory(this));
        // Written before the start: the old file path is removed and the download is marked
        // running, so downloadedFile returns null for every url until finish.
        sp.edit().putString(UpdatePreference.KEY_URL, url).putString(UpdatePreference.KEY_URL_PATCH, patchUrl == null ? "" : patchUrl)
                .remove(UpdatePreference.KEY_DOWNLOADED_FILE_PATH).putBoolean(UpdatePreference.KEY_DOWNLOADING, true).apply();
        // Must be in mRunning before the task starts, so that the listener and notifyProgress find
        // the url.
        mRunning.put(url, install);
        DownloadTask task = new DownloadTask.Build().setUrl(new URL(url)).setName(name).setCachePath(dir.getAbsolutePath())
                .setMd5(md5).setListener(new IDownLoaderListener() {
                    @Override
                    public void onBegin(@NonNull DownloadTask downloadTask) {
                        notifyProgress(url, title, 0);
                    }

                    @Override
                    public void onProgress(@NonNull DownloadTask downloadTask, long finished, long total) {
                        // For example, 512 of 2048 bytes gives 25; an unknown total shows 0. The
                        // multiply is done in long.
                        notifyProgress(url, title, total > 0 ? (int) (finished * 100 / total) : 0);
                    }

                    @Override
                    public void onError(@NonNull DownloadTask downloadTask, int errorCode, String errorMessage) {
                        // an unknown length is only a notice: the download goes on
                        if (errorCode != ErrorCode.UNKNOW_FILE_LENGTH.ordinal()) {
                            log("download failed: " + url + ", " + errorCode + " " + errorMessage);
                            finish(sp, url, null);
                        }
                    }

                    @Override
                    public void onCompleted(@NonNull DownloadTask downloadTask) {
                        // The file is looked for in the cache directory under the task's file
                        // name.
                        File apk = new File(dir, downloadTask.getFileName());
                        if (UpdateUtils.isValid(apk.getPath(), md5)) {
                            finish(sp, url, apk);
                        } else {
                            log("downloaded file is not valid: " + apk);
                            // An invalid file is deleted so that a later start cannot reuse it.
                            apk.delete();
                            finish(sp, url, null);
                        }
                    }
                }).build();
        DownloadManager.getInstance().startDownload(task);
    }

    /**
     * Records the outcome of the url's download (apk null: failed) and installs it if asked.
     */
    private void finish(SharedPreferences sp, String url, File apk) {
        // Null when the url was not running, for example after a start that failed early; nothing
        // is installed then.
        Boolean install = mRunning.remove(url);
        SharedPreferences.Editor editor = sp.edit().putBoolean(UpdatePreference.KEY_DOWNLOADING, false);
        if (apk != null) {
            // Stored as an encoded file URI; downloadedFile decodes it and parses the path back.
            editor.putString(UpdatePreference.KEY_DOWNLOADED_FILE_PATH, UpdateUtils.encode(Uri.fromFile(apk).toString()));
        }
        editor.apply();
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(url, NOTIFICATION_ID);
        }
        if (apk != null && Boolean.TRUE.equals(install)) {
            install(apk);
        }
        stopIfIdle();
    }

    /**
     * The file the last download of this url left, or null.
     */
    private static File downloadedFile(SharedPreferences sp, String url) {
        // Nothing is reused while a download is marked running, or when the last recorded url is a
        // different one.
        if (sp.getBoolean(UpdatePreference.KEY_DOWNLOADING, false) || !TextUtils.equals(url, sp.getString(UpdatePreference.KEY_URL, ""))) {
            return null;
        }
        // A missing path decodes from "" and gives null.
        String path = Uri.parse(UpdateUtils.decode(sp.getString(UpdatePreference.KEY_DOWNLOADED_FILE_PATH, ""))).getPath();
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    /**
     * Opens the package installer on the APK, through the app's FileProvider (its authority is
     * the service "global_param_file_provider_service") from Android 7 on.
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(apk);
        Object authority = UpdateManager.getInstance().getService("global_param_file_provider_service");
        try {
            // Before Android 7, or when the service gives no String authority, a file URI is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && authority instanceof String) {
                uri = FileProvider.getUriForFile(this, (String) authority, apk);
                // The installer needs a read grant to open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            log("install not started: " + apk + ", " + e);
        }
    }

    private void notifyProgress(String url, String title, int percent) {
        // Only downloads that will install show progress; silent ones stay hidden.
        if (!Boolean.TRUE.equals(mRunning.get(url))) {
            return;
        }
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is a no-op, so doing it on every update is
            // harmless. Low importance keeps it silent.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing and alerting only once, so progress updates neither make a sound nor can be
        // swiped away.
        nm.notify(url, NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title).setProgress(100, percent, false).setOngoing(true).setOnlyAlertOnce(true).build());
    }

    private void stopIfIdle() {
        if (mRunning.isEmpty()) {
            stopSelf(mLastStartId);
        }
    }

    private static void log(String message) {
        // Uses the logger the service proxies give under "common_logger", else the Android log.
        Object logger = UpdateManager.getInstance().getService("common_logger");
        if (logger instanceof ILogger) {
            ((ILogger) logger).logw(TAG, message);
        } else {
            Log.w(TAG, message);
        }
    }
}
