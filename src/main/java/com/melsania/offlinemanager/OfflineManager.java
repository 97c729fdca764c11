/*
 * Fetches the offline package list and, for each entry whose module id matches a registered
 * OfflineTask, decides whether to download. The list comes from the cache plugin unless the call
 * is forced or nothing is cached, and a fresh network list is written back to the cache. A saved
 * per-module OfflineInfo, keyed by module id, is compared by version to skip, download or reject
 * the entry. Downloads run asynchronously through AnyNetworkManager. A completed zip is unzipped
 * on the callback thread by running UnzipRunnable directly. init must run first because mContext
 * and the plugin are used throughout.
 */
package com.melsania.offlinemanager;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.anynetwork.client.AbsCallback;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.alibaba.android.anynetwork.client.ICachePlugin;
import com.alibaba.android.anynetwork.core.ANRequestId;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.AnyNetworkManager;
import com.alibaba.android.anynetwork.core.download.ANDownloadRequest;
import com.alibaba.android.anynetwork.core.download.IANDownloadCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类的描述：下载zip包
 */

public class OfflineManager {
    private static final String TAG = "OfflineManager";
    /**
     * Volatile, so the double-checked locking in getSingleton never publishes a partly built
     * instance.
     */
    private static volatile OfflineManager singleton = null;

    private Context mContext;
    //文件重复验证缓存
    private IFileVertionManagerCachePlugin mIFileVertionManagerCachePlugin;

    /**
     * Read by OfflineLog. Only the three-argument init changes it.
     */
    private boolean mEnableLog = false;
    //key:config list  value:ConfigListInfoWraper对象
    public static final String OFFLINE_GAME_LIST_KEY = "offline_game_list_key";
    /**
     * Default sub-entry id, used by the fetchOffline overload that takes no subEntryNo.
     */
    private static final String SUB_ENTRY_NO = "file_admin_test";
    public static final int NO_USEABLE_FOLDER_ERROR_CODE = -1;
    public static final String NO_USEABLE_FOLDER_ERROR_MSG = "没有可用目录供下载";
    /**
     * A string code reported through onFetchConfigError, unlike the int code passed to
     * onDownLoadFail.
     */
    public static final String LOWER_NETCONFIG_VERSION_ERROR_CODE = "LOWER_NETCONFIG_VERSION_ERROR_CODE";
    public static final String LOWER_NETCONFIG_VERSION_ERROR_MSG = "网络配置版本低于本地版本";

    private OfflineManager() {
    }

    public static OfflineManager getSingleton() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (singleton == null) {
            synchronized (OfflineManager.class) {
                if (singleton == null) {
                    singleton = new OfflineManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Leaves mEnableLog unchanged. A later call replaces the plugin and context.
     */
    public void init(@NonNull IFileVertionManagerCachePlugin plugin, @NonNull Context context) {
        this.mIFileVertionManagerCachePlugin = plugin;
        this.mContext = context;
    }

    public void init(@NonNull IFileVertionManagerCachePlugin plugin, @NonNull Context context, boolean enableLog) {
        this.mIFileVertionManagerCachePlugin = plugin;
        this.mContext = context;
        this.mEnableLog = enableLog;
    }

    public boolean isEnableLog() {
        return mEnableLog;
    }

    /**
     * 下载任务，下载成功后进行zip文件校验，校验成功，将zip文件进行解压
     */
    private void startOffline(@NonNull final OfflineInfo offlineInfo, @NonNull final OffLineListener listener, @NonNull final OfflineTask task) {
        final String moduleId = offlineInfo.getFile_config_name();
        final String md5 = offlineInfo.getMd5();
        final String file_url = offlineInfo.getFile_url();
        final String fileType = offlineInfo.getFile_type();
        File downLoadDir = null;
        // Without a task directory, the path is built from the app's external downloads folder
        // plus a subfolder named by computeMD5 of the URL's last path segment. If hashing throws,
        // the URL's hashCode as text is used instead. Unmounted storage falls back to the internal
        // files folder itself.
        if (TextUtils.isEmpty(task.getDownloadDir())) {
            if (isExternalStorageReadable() && isExternalStorageWritable()) {
                String moduleRelativePath;
                try {
                    moduleRelativePath = Utils.computeMD5(Uri.parse(file_url).getLastPathSegment());
                } catch (Exception e) {
                    moduleRelativePath = String.valueOf(file_url.hashCode());
                }
                downLoadDir = getAlbumStorageDir(moduleRelativePath);
            } else {
                downLoadDir = mContext.getFilesDir();
                OfflineLog.e(TAG, "Switch internal storage");
            }
        } else {
            downLoadDir = new File(task.getDownloadDir());
        }
        // getAlbumStorageDir returns its File even when mkdirs fails, so this check is what
        // catches an unusable folder.
        if (downLoadDir == null || !downLoadDir.isDirectory()) {
            listener.onDownLoadFail(moduleId, NO_USEABLE_FOLDER_ERROR_CODE, NO_USEABLE_FOLDER_ERROR_MSG);
            return;
        }
        // The task's zip name wins. Otherwise the URL's last path segment is used, e.g.
        // ".../pkg/game.zip" gives "game.zip".
        final String fileName = TextUtils.isEmpty(task.getZipFileName()) ? Uri.parse(file_url).getLastPathSegment() : task.getZipFileName();
        final String filePath = downLoadDir.getAbsolutePath();
        // Range support allows resumed downloads, and the entry's md5 is handed to the request as
        // the file digest.
        ANDownloadRequest downloadRequest = new ANDownloadRequest()
                .setNetworkUrl(file_url)
                .setDownloadCachePath(filePath)
                .setDownloadFileName(fileName)
                .setDownloadSupportRange(true)
                .setFileDigest(md5)
                .setNetworkDownloadCallback(new IANDownloadCallback() {
                    @Override
                    public void onStart(@NonNull ANRequestId client) {
                        listener.onDownloadStart(moduleId);
                    }

                    @Override
                    public void onProgress(@NonNull ANRequestId client, long pos, long total) {
                        listener.onDownLoadProgress(moduleId, pos, total);
                        OfflineLog.e(TAG, "onProgress=pos=" + pos);
                        OfflineLog.e(TAG, "onProgress=total=" + total);
                    }

                    @Override
                    public void onPaused(ANRequestId client, int progress, String message) {

                    }

                    @Override
                    public void onError(@NonNull ANRequestId client, int error, String rawData) {
                        listener.onDownLoadFail(moduleId, error, rawData);
                        OfflineLog.e(TAG, "onFail=errorMsg=" + rawData);
                        OfflineLog.e(TAG, "onFail=errorCode=" + error);
                    }

                    @Override
                    public void onCompleted(@NonNull ANRequestId client, boolean isReplaceFile, ANResponse response) {
                        // Rebuilt from the same folder and name given to the request.
                        String fileZipPath = filePath + "/" + fileName;
                        // Download success is reported before the target folder is checked.
                        listener.onDownLoadSuccess(moduleId, fileZipPath);

                        OfflineLog.e(TAG, "onSuccess=filePath=" + fileZipPath);
                        String targetFolderPath = TextUtils.isEmpty(task.getHostDir()) ? filePath : task.getHostDir();
                        File targetFolder = new File(targetFolderPath);
                        // A missing target folder is reported as an unzip failure even when the
                        // task did not ask for unzipping.
                        if (!targetFolder.isDirectory()) {
                            listener.onUnzipFail(moduleId);
                            return;
                        }
                        // Unzipping needs the task flag and a file type of exactly "zip". It runs
                        // synchronously on this callback's thread because run() is called, not a
                        // new thread.
                        if (task.isUnZip() && !TextUtils.isEmpty(fileType) && "zip".equals(fileType)) {
                            UnzipTask.Build builder = new UnzipTask.Build();
                            UnzipTask unzipTask = builder.setCurOfflineConfigInfo(offlineInfo).setFileName(fileName)
                                    .setFilePath(filePath)
                                    .setDestPath(targetFolder.getAbsolutePath())
                                    .setModuleId(moduleId)
                                    .setContext(mContext)
                                    .setIFileVertionManagerCachePlugin(mIFileVertionManagerCachePlugin)
                                    .setListener(listener).build();
                            new UnzipRunnable(unzipTask).run();
                        } else if (task.isUnZip() && (TextUtils.isEmpty(fileType) || !"zip".equals(fileType))) {
                            listener.onUnzipFail(moduleId);
                        }

                    }

                    @Override
                    public void onCanceled(ANRequestId requestId) {

                    }
                });
        // Asynchronous: startOffline returns before any callback fires.
        AnyNetworkManager.getGlobalAnyNetwork().startDownloadAsyncRequest(downloadRequest);
    }

    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    private boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Together with the writable check at its caller, only the mounted state leads to external
        // storage.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    @NonNull
    private File getAlbumStorageDir(@NonNull String albumName) {
        // Sub directory inside the app-specific downloads directory.

        File file = new File(mContext.getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS), albumName);
        // mkdirs also returns false when the folder already exists, so this log can appear for a
        // usable folder.
        if (!file.mkdirs()) {
            OfflineLog.e(TAG, "Directory not created");
        }
        return file;
    }

    /**
     * 根据子入口ID和ttid获取离线包配置列表,内部使用默认的子入口ID
     *
     * @param ttid             渠道id
     * @param offLineListener  离线包管理的回调
     * @param isForce          是否强制走网络,true会重新获取网络数据+下载的逻辑
     * @param getConfigListner 离线包任务
     */
    public void fetchOffline(String ttid, @NonNull OffLineListener<ConfigListInfoWraper> offLineListener, boolean isForce, @NonNull OfflineTask... getConfigListner) {
        fetchOffline(SUB_ENTRY_NO, ttid, offLineListener, isForce, getConfigListner);
    }

    /**
     * 根据子入口ID和ttid获取离线包配置列表
     *
     * @param subEntryNo       子入口ID
     * @param ttid             渠道id
     * @param offLineListener  离线包管理的回调
     * @param isForce          是否强制走网络,true会重新获取网络数据+下载的逻辑
     * @param getConfigListner 离线包任务
     */
    public void fetchOffline(String subEntryNo, final String ttid, @NonNull final OffLineListener<ConfigListInfoWraper> offLineListener, boolean isForce, @NonNull OfflineTask... getConfigListner) {
        // Empty varargs are rejected before any cache or network work.
        if (getConfigListner.length == 0) {
            throw new IllegalArgumentException("OfflineTask can not be null");
        }
        final boolean force = isForce;
        final OfflineTask[] configListners = getConfigListner;
        // When not forced and a ConfigListInfoWraper is cached, the cached list is reported and
        // processed with no network request. A missing or other-typed object falls through to the
        // network.
        if (mIFileVertionManagerCachePlugin != null && !force) {
            Object cacheObject = mIFileVertionManagerCachePlugin.getObjectForKey(mContext, OFFLINE_GAME_LIST_KEY);
            if (cacheObject != null && cacheObject instanceof ConfigListInfoWraper) {
                ConfigListInfoWraper savedConfigListInfo = (ConfigListInfoWraper) cacheObject;
                offLineListener.onFetchConfigSuc(savedConfigListInfo);
                dealConfigListInfoWraper(savedConfigListInfo, offLineListener, configListners);
                return;
            }
        }

        // Adapts the library's cache calls to the plugin, adding mContext. It does nothing when no
        // plugin was given.
        OfflineClientProxy offlineClientProxy = new OfflineClientProxy(new ICachePlugin() {

            @Override
            public void setObjectForKey(String cacheKey, Object cacheObject) {
                if (mIFileVertionManagerCachePlugin != null) {
                    mIFileVertionManagerCachePlugin.setObjectForKey(mContext, cacheKey, cacheObject);
                }
            }
        });
        Map<String, String> param = new HashMap<>();
        param.put("subEntryNo", subEntryNo);
        param.put("ttid", ttid);
        offlineClientProxy.sendRequest(param, new AbsCallback<ConfigListInfoWraper>() {


            @Override
            public void Failure(@NonNull ApiResponse errorResponse) {
                offLineListener.onFetchConfigError(errorResponse.errCode, errorResponse.errInfo);
            }

            @Override
            public void onSuccess(@NonNull ConfigListInfoWraper rsp) {
                // The listener hears first. Then the list overwrites the cached one, and only then
                // are downloads decided.
                offLineListener.onFetchConfigSuc(rsp);
                //将list以key value形式缓存，用来对比以前的版本，不用下载
                if (mIFileVertionManagerCachePlugin != null) {
                    mIFileVertionManagerCachePlugin.setObjectForKey(mContext, OFFLINE_GAME_LIST_KEY, rsp);
                }
                dealConfigListInfoWraper(rsp, offLineListener, configListners);
            }

            @Override
            public void NetError() {
                offLineListener.onNetError();
            }
        });
    }

    /**
     * 下载,解压zip
     */
    private void dealConfigListInfoWraper(ConfigListInfoWraper rsp, @NonNull OffLineListener offLineListener, @NonNull OfflineTask... configListners) {
        // Expects a non-null offline_data list. The for-each would throw NullPointerException on
        // null.
        List<OfflineInfo> list = rsp.getOffline_data();
        // Every entry is checked against every task. Two tasks with the same module id each handle
        // the entry, and a task matching no entry gets no callback.
        for (OfflineInfo bean : list) {
            for (OfflineTask configListner : configListners) {
                if (configListner.getModuleId().equals(bean.getFile_config_name())) {//对比找出需要拉包的id(模块id)
                    // Tasks with isDownload false are skipped entirely.
                    if (configListner.isDownload()) {
                        if (mIFileVertionManagerCachePlugin != null) {
                            Object vertionManagerCacheImpl = mIFileVertionManagerCachePlugin.getObjectForKey(mContext, bean.getFile_config_name());
                            if (vertionManagerCacheImpl != null && vertionManagerCacheImpl instanceof OfflineInfo) {
                                OfflineInfo savedConfigInfo = (OfflineInfo) vertionManagerCacheImpl;
                                String savedVersion = savedConfigInfo.getFile_version();
                                String newVersion = bean.getFile_version();
                                int result;
                                try {
                                    // If compareVersion throws, any difference counts as newer,
                                    // e.g. "1.2" against "1.10" gives 1 and a download. Equal text
                                    // gives 0.
                                    result = Utils.compareVersion(newVersion, savedVersion);
                                } catch (Exception e) {
                                    result = !TextUtils.equals(newVersion, savedVersion) ? 1 : 0;
                                }
                                if (result == 0) {//网络配置版本与本地相同,测试解压文件夹是否存在
                                    String targetPath = savedConfigInfo.getDestDir();
                                    // An empty path becomes new File(""). delete() clears a
                                    // non-folder file at the path before the package is downloaded
                                    // again.
                                    File file = new File(TextUtils.isEmpty(targetPath) ? "" : targetPath);
                                    if (TextUtils.isEmpty(targetPath) || !file.exists() || !file.isDirectory()) {
                                        file.delete();
                                        startOffline(bean, offLineListener, configListner);
                                    } else {//解压的文件夹存在,不需重新下载
                                        // Reported without any download callbacks, using the saved
                                        // module id and folder.
                                        offLineListener.onUnzipSuccess(savedConfigInfo.getFile_config_name(), targetPath);
                                    }
                                } else if (result > 0) {//网络配置版本高于本地
                                    startOffline(bean, offLineListener, configListner);
                                } else {//网络配置版本低于本地
                                    // Nothing is downloaded, and this error can arrive after
                                    // onFetchConfigSuc was already called for the same fetch.
                                    offLineListener.onFetchConfigError(LOWER_NETCONFIG_VERSION_ERROR_CODE, LOWER_NETCONFIG_VERSION_ERROR_MSG);
                                }
                            } else {//无本地信息,直接下载zip
                                // No saved entry, or a saved object that is not an OfflineInfo,
                                // leads straight to a download.
                                startOffline(bean, offLineListener, configListner);
                            }
                        } else {
                            //无缓存,直接下载zip
                            startOffline(bean, offLineListener, configListner);

                        }
                    }
                }
            }
        }
    }

    /**
     * Config-stage callbacks (onFetchConfigSuc, onFetchConfigError, onNetError) fire once per
     * fetch. Download and unzip callbacks fire per matching module, keyed by module id.
     */
    public interface OffLineListener<T> {
        void onFetchConfigSuc(T data);

        void onFetchConfigError(String errorCode, String errorMsg);

        void onNetError();

        void onDownloadStart(String id);

        void onDownLoadSuccess(String id, String filePath);

        void onDownLoadFail(String id, int errorCode, String errorMsg);

        void onDownLoadProgress(String id, long pos, long total);

        void onUnzipProgress(String id, long unzipProgress, long total);

        void onUnzipSuccess(String id, String path);

        void onUnzipFail(String id);
    }

}
