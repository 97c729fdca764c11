/*
 * Fetches offline-resource configuration from a remote config API and decides for each module
 * whether its package must be downloaded. It then downloads the package and can unzip it,
 * reporting each stage to an OffLineListener. fetchOffline and fetchAdImage either serve a cached
 * config from the cache plugin or send a request. The result goes through dealConfigListInfoWraper
 * or dealOfflineInfo, which compare versions with each module's cached OfflineInfo and call
 * startOffline when a download is due. startOffline picks a folder and starts an asynchronous
 * download, and on completion runs UnzipRunnable, which stores the module's record for the next
 * version check. The singleton holds the plugin and Context that all these steps share, so init
 * must be called first.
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
import com.alibaba.android.anynetwork.client.ICallback;
import com.alibaba.android.anynetwork.core.ANRequestId;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.AnyNetworkManager;
import com.alibaba.android.anynetwork.core.download.ANDownloadRequest;
import com.alibaba.android.anynetwork.core.download.IANDownloadCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineManagerForNewConfigServer {
    private static final String TAG = "OfflineManager";

    /**
     * Cache key for the whole config list; each module's own record is cached under its
     * file_config_name instead.
     */
    public static final String OFFLINE_GAME_LIST_KEY = "offline_game_list_key";
    /**
     * Cache key for the last parsed ad image record.
     */
    public static final String OFFLINE_AD_IMAGE_KEY = "offline_ad_image_key";
    /**
     * Passed to onDownLoadFail as an int, while LOWER_NETCONFIG_VERSION_ERROR_CODE goes to
     * onFetchConfigError as a string.
     */
    public static final int NO_USEABLE_FOLDER_ERROR_CODE = -1;
    public static final String NO_USEABLE_FOLDER_ERROR_MSG = "没有可用目录供下载";
    public static final String LOWER_NETCONFIG_VERSION_ERROR_CODE = "LOWER_NETCONFIG_VERSION_ERROR_CODE";
    public static final String LOWER_NETCONFIG_VERSION_ERROR_MSG = "网络配置版本低于本地版本";

    /**
     * volatile makes the double-checked locking in getSingleton publish a fully constructed
     * instance to other threads.
     */
    private static volatile OfflineManagerForNewConfigServer singleton;

    /**
     * Shared cache for the config list, the ad image record and each module's OfflineInfo; every
     * use here is skipped when it is null.
     */
    private IFileVertionManagerCachePlugin mIFileVertionManagerCachePlugin;
    private Context mContext;

    private boolean mEnableLog = false;

    private OfflineManagerForNewConfigServer() {}

    /**
     * The unlocked null check avoids synchronizing after the first call, and the second check
     * inside the lock stops two racing threads from each creating an instance.
     */
    public static OfflineManagerForNewConfigServer getSingleton() {
        if (singleton == null) {
            synchronized (OfflineManagerForNewConfigServer.class) {
                if (singleton == null) {
                    singleton = new OfflineManagerForNewConfigServer();
                }
            }
        }
        return singleton;
    }

    /**
     * Must run before any fetch, since the download path needs mContext to find its folders; this
     * overload leaves the log flag as it was.
     */
    public void init(@NonNull IFileVertionManagerCachePlugin mIFileVertionManagerCachePlugin,
                     @NonNull Context context) {
        this.mIFileVertionManagerCachePlugin = mIFileVertionManagerCachePlugin;
        this.mContext = context;
    }

    /**
     * Same as the two-argument init, and also sets the value that isEnableLog returns.
     */
    public void init(@NonNull IFileVertionManagerCachePlugin mInterFileVertionPlugin, @NonNull Context context, boolean enableLog) {
        this.mIFileVertionManagerCachePlugin = mInterFileVertionPlugin;
        this.mContext = context;
        mEnableLog = enableLog;
    }

    public boolean isEnableLog() {
        return mEnableLog;
    }

    /**
     * Chooses the download folder in this order: the task's downloadDir, then a per-URL folder
     * under the app's external Downloads, then the internal files directory when external storage
     * is not mounted writable. It then starts an asynchronous download whose callbacks forward to
     * the listener, keyed by moduleId.
     */
    private void startOffline(@NonNull OfflineInfo onlineInfo, @NonNull final OfflineManager.OffLineListener listener, @NonNull OfflineTask task) {
        final String moduleId = onlineInfo.getFile_config_name();
        final String fileDigestMd5 = onlineInfo.getMd5();
        String url = onlineInfo.getFile_url();
        final String fileType = onlineInfo.getFile_type();
        File downloadDir;

        if (TextUtils.isEmpty(task.getDownloadDir())) {
            // Use a per-url folder in the app's external downloads directory.
            if (isExternalStorageReadable() && isExternalStorageWritable()) {
                String fileName;
                try {
                    fileName = Utils.computeMD5(Uri.parse(url).getLastPathSegment());
                } catch (Exception e) {
                    fileName = String.valueOf(url.hashCode());
                }
                // getAlbumStorageDir returns the folder even when mkdirs fails, and the
                // isDirectory check below catches that case.
                downloadDir = getAlbumStorageDir(fileName);
            } else {
                // 当前外部存储不可写
                downloadDir = mContext.getFilesDir();
                OfflineLog.e(TAG, "Switch internal storage");
            }
        } else {
            // A task-supplied folder is not created here, so a missing one ends in onDownLoadFail
            // with NO_USEABLE_FOLDER_ERROR_CODE.
            downloadDir = new File(task.getDownloadDir());
        }

        if (downloadDir != null && downloadDir.isDirectory()) {

            // The task's zipFileName overrides the URL's last path segment as the saved name, and
            // the unzip step looks for the file under this same name.
            final String fileName = TextUtils.isEmpty(task.getZipFileName()) ? Uri.parse(url).getLastPathSegment() : task.getZipFileName();
            final String filePath = downloadDir.getAbsolutePath();

            // Range support lets an interrupted download resume; the MD5 from the config is handed
            // to the download library as the file digest.
            ANDownloadRequest request = new ANDownloadRequest()
                    .setNetworkUrl(url) //文件下载的url
                    .setDownloadCachePath(filePath) //下载文件存储的目录
                    .setDownloadFileName(fileName) //下载的文件名称
                    .setDownloadSupportRange(true) //是否支持断点下载
                    .setFileDigest(fileDigestMd5)
                    .setNetworkDownloadCallback(new IANDownloadCallback() {
                        @Override
                        public void onStart(@NonNull ANRequestId requestId) {
                            listener.onDownloadStart(moduleId);
                        }

                        @Override
                        public void onProgress(@NonNull ANRequestId requestId, long pos, long total) {
                            listener.onDownLoadProgress(moduleId, pos, total);
                            OfflineLog.e(TAG, "onProgress=pos=" + pos);
                            OfflineLog.e(TAG, "onProgress=total=" + total);
                        }

                        @Override
                        public void onCompleted(@NonNull ANRequestId requestId, boolean isCache, ANResponse response) {
                            // Download success is reported before any unzipping, so the listener
                            // sees onDownLoadSuccess even when the unzip later fails.
                            String filePathZip = filePath + "/" + fileName;
                            listener.onDownLoadSuccess(moduleId, filePathZip);
                            OfflineLog.e(TAG, "onSuccess=filePath=" + filePathZip);

                            // The extraction target is the task's hostDir when set, otherwise the
                            // download folder itself.
                            String destPath = TextUtils.isEmpty(task.getHostDir()) ? filePath : task.getHostDir();

                            File destDir = new File(destPath);
                            // This check runs even when the task does not ask for unzipping, so a
                            // missing hostDir yields onUnzipFail after a successful download.
                            if (!destDir.isDirectory()) {
                                listener.onUnzipFail(moduleId);
                                return;
                            }

                            // Unzips only when the task asks for it and the config's file_type is
                            // exactly "zip"; "ZIP" does not match.
                            if (task.isUnZip() && !TextUtils.isEmpty(fileType) && "zip".equals(fileType)) {
                                UnzipTask unzipTask = new UnzipTask.Build()
                                        .setCurOfflineConfigInfo(onlineInfo)
                                        .setFileName(fileName)
                                        .setFilePath(filePath)
                                        .setDestPath(destDir.getAbsolutePath())
                                        .setModuleId(moduleId)
                                        .setContext(mContext)
                                        .setIFileVertionManagerCachePlugin(mIFileVertionManagerCachePlugin)
                                        .setListener(listener)
                                        .build();
                                UnzipRunnable unzipRunnable = new UnzipRunnable(unzipTask);
                                // run() is called directly, not on a new thread, so extraction
                                // happens on whichever thread delivers onCompleted.
                                unzipRunnable.run();
                            } else if (task.isUnZip() && (TextUtils.isEmpty(fileType) || !"zip".equals(fileType))) {
                                listener.onUnzipFail(moduleId);
                            }
                        }

                        // Paused and canceled downloads send nothing to the listener, so it gets
                        // no final callback for them.
                        @Override
                        public void onPaused(ANRequestId requestId, int code, String errorMsg) {

                        }

                        @Override
                        public void onCanceled(ANRequestId requestId) {

                        }

                        @Override
                        public void onError(@NonNull ANRequestId requestId, int code, String errorMsg) {
                            listener.onDownLoadFail(moduleId, code, errorMsg);
                            OfflineLog.e(TAG, "onFail=errorMsg=" + errorMsg);
                            OfflineLog.e(TAG, "onFail=errorCode=" + code);
                        }
                    });
            // Returns without waiting; all further results arrive through the callback above.
            AnyNetworkManager.getGlobalAnyNetwork().startDownloadAsyncRequest(request);
        } else {
            listener.onDownLoadFail(moduleId, NO_USEABLE_FOLDER_ERROR_CODE, NO_USEABLE_FOLDER_ERROR_MSG);
        }
    }

    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /* Checks if external storage is available to at least read */
    private boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Read-only media also passes this check, but startOffline requires the writable check
        // too, so only MEDIA_MOUNTED leads to external storage.
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    @NonNull
    private File getAlbumStorageDir(@NonNull String albumName) {
        // Get the named folder inside the app's external downloads directory.
        File file = new File(mContext.getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS), albumName);
        // mkdirs also returns false when the folder already exists, so this log also appears
        // whenever an existing folder is reused.
        if (!file.mkdirs()) {
            OfflineLog.e(TAG, "Directory not created");
        }
        return file;
    }

    /**
     * The token must contain "@" and "_", or substring throws StringIndexOutOfBoundsException,
     * which the JSONException handler does not catch. For "abc@x_ios_2": channel "abc", platform
     * "ios", version "2".
     */
    public void fetchOfflineForMofun(String token, @NonNull OfflineManager.OffLineListener<ConfigListInfoWraper> listener,
                                     boolean forceRefresh, @NonNull OfflineTask... task) {
        // Built from the token as described above and sent as the request's dimension parameter.
        JSONObject dimension = new JSONObject();
        try {
            dimension.put("channel", token.substring(0, token.indexOf("@")));
            dimension.put("platform", token.substring(token.indexOf("_") + 1, token.lastIndexOf("_")));
            dimension.put("version", token.substring(token.lastIndexOf("_") + 1, token.length()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fixes the API name, version 1.0, no wua, and this caller's product and config pair;
        // everything else is handled by fetchOffline.
        this.fetchOffline("mtop.melsania.alicp.configManagement.getConfig", "1.0", false,
                "mofun", "mofunAppOfflineInfo", dimension, listener, forceRefresh, task);
    }


    /**
     * Reads the config list from the cache unless forceRefresh is set, and requests it otherwise.
     * Either way the listener gets onFetchConfigSuc first, and then each matching task is
     * processed. An empty task array throws IllegalArgumentException before anything else happens.
     */
    public void fetchOffline(String apiName, String apiVersion, boolean needWua, String product, String config,
                             JSONObject dimension, @NonNull OfflineManager.OffLineListener<ConfigListInfoWraper> listener, boolean forceRefresh,
                             @NonNull OfflineTask... task) {
        if (task.length == 0) {
            throw new IllegalArgumentException("OfflineTask can not be null");
        }

        //先读缓存
        if (mIFileVertionManagerCachePlugin != null && !forceRefresh) {
            // A cache hit sends no request at all, so the cached list is reused until forceRefresh
            // is passed.
            final Object cacheObj = mIFileVertionManagerCachePlugin.getObjectForKey(mContext, OFFLINE_GAME_LIST_KEY);
            if (cacheObj != null && cacheObj instanceof ConfigListInfoWraper) {
                ConfigListInfoWraper cacheData = (ConfigListInfoWraper) cacheObj;
                listener.onFetchConfigSuc(cacheData);
                dealConfigListInfoWraper(cacheData, listener, task);
                return;
            }
        }

        // Writes that the proxy makes through this plugin go to the shared cache with mContext,
        // and are dropped when no plugin was set.
        OfflineClientProxy request = new OfflineClientProxy(apiName, apiVersion, needWua, new ICachePlugin() {
            @Override
            public void setObjectForKey(String key, Object obj) {
                if (mIFileVertionManagerCachePlugin != null) {
                    mIFileVertionManagerCachePlugin.setObjectForKey(mContext, key, obj);
                }
            }
        });

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("product", product);
        requestParams.put("config", config);
        // A null dimension is sent as an empty string rather than left out.
        requestParams.put("dimension", dimension == null ? "" : dimension.toString());

        request.sendRequest(requestParams, new AbsCallback<ConfigListInfoWraper>() {
            @Override
            protected String onPreParse(String origin) {
                // Narrows the server's JSON array to the first element that has an offline_data
                // key, before it is parsed into ConfigListInfoWraper. For
                // [{"x":1},{"offline_data":[]}] it returns {"offline_data":[]}. A body that is not
                // an array fails the JSONArray parse and falls through.
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(origin);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i).has("offline_data")) {
                            return jsonArray.getJSONObject(i).toString();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                /*服务端返回[]的处理*/
                if (origin.equals("[]")) {
                    // An empty array becomes an empty object, so the parse into
                    // ConfigListInfoWraper is given an object.
                    return "{}";
                }
                return origin;
            }

            @Override
            public void onSuccess(ConfigListInfoWraper configListInfoWraper) {
                // The fresh list replaces the cached one before any download starts, including on
                // forced refreshes.
                listener.onFetchConfigSuc(configListInfoWraper);
                if (mIFileVertionManagerCachePlugin != null) {
                    mIFileVertionManagerCachePlugin.setObjectForKey(mContext, OFFLINE_GAME_LIST_KEY, configListInfoWraper);
                }
                dealConfigListInfoWraper(configListInfoWraper, listener, task);
            }

            @Override
            public void Failure(@NonNull ApiResponse response) {
                // Server failures and network failures are reported separately, and neither
                // touches the cache.
                listener.onFetchConfigError(response.errCode, response.errInfo);
            }

            @Override
            public void NetError() {
                listener.onNetError();
            }
        });
    }

    /**
     * Same cache-then-request flow as fetchOffline, for a single ad image record, but the raw
     * string response is parsed here by hand instead of through AbsCallback.
     */
    public void fetchAdImage(String apiName, String apiVersion, boolean needWua, String product, String config,
                             JSONObject dimension, @NonNull OfflineManager.OffLineListener<AdImageOfflineInfo> listener, boolean forceRefresh,
                             @NonNull OfflineTask... task) {
        if (task.length == 0) {
            throw new IllegalArgumentException("OfflineTask can not be null");
        }
        //先读缓存
        if (mIFileVertionManagerCachePlugin != null && !forceRefresh) {
            final Object cacheObj = mIFileVertionManagerCachePlugin.getObjectForKey(mContext, OFFLINE_AD_IMAGE_KEY);
            if (cacheObj != null && cacheObj instanceof AdImageOfflineInfo) {
                AdImageOfflineInfo cacheData = (AdImageOfflineInfo) cacheObj;
                listener.onFetchConfigSuc(cacheData);
                dealOfflineInfo(cacheData, listener, task);
                return;
            }
        }

        OfflineClientProxy request = new OfflineClientProxy(apiName, apiVersion, needWua, new ICachePlugin() {
            @Override
            public void setObjectForKey(String key, Object obj) {
                if (mIFileVertionManagerCachePlugin != null) {
                    mIFileVertionManagerCachePlugin.setObjectForKey(mContext, key, obj);
                }
            }
        });
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("product", product);
        requestParams.put("config", config);
        requestParams.put("dimension", dimension == null ? "" : dimension.toString());


        request.sendRequest(requestParams, new ICallback() {
            @Override
            public void Success(String result) {
                // When no element has "ad_image", this object is still reported and cached. A
                // missing key or malformed response is reported as a fetch error instead.
                AdImageOfflineInfo adImageOfflineInfo = new AdImageOfflineInfo();
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element that has ad_image overwrites the fields, so the last such
                        // element wins.
                        if (jsonArray.getJSONObject(i).has("ad_image")) {
                            JSONObject offlineObj = jsonArray.getJSONObject(i).getJSONObject("ad_image");

                            adImageOfflineInfo.setFile_config_name(offlineObj.getString("file_config_name"));
                            adImageOfflineInfo.setFile_version(offlineObj.getString("file_version"));
                            adImageOfflineInfo.setFile_url(offlineObj.getString("file_url"));
                            adImageOfflineInfo.setFile_type(offlineObj.getString("file_type"));
                            // The server's jump_url is stored as action_url; if any of these five
                            // keys is missing, getString throws JSONException.
                            adImageOfflineInfo.setAction_url(offlineObj.getString("jump_url"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFetchConfigError(e.getClass().getSimpleName(), e.getMessage());
                    return;
                }


                listener.onFetchConfigSuc(adImageOfflineInfo);
                if (mIFileVertionManagerCachePlugin != null) {
                    mIFileVertionManagerCachePlugin.setObjectForKey(mContext, OFFLINE_AD_IMAGE_KEY, adImageOfflineInfo);
                }
                // The ad record goes through the same per-module version check as list entries, so
                // only a task whose moduleId equals its file_config_name downloads it.
                dealOfflineInfo(adImageOfflineInfo, listener, task);
            }

            @Override
            public void Failure(@NonNull ApiResponse response) {
                listener.onFetchConfigError(response.errCode, response.errInfo);
            }

            @Override
            public void NetError() {
                listener.onNetError();
            }
        });
    }


    private void dealConfigListInfoWraper(ConfigListInfoWraper configListInfoWraper,
                                          @NonNull final OfflineManager.OffLineListener listener, @NonNull OfflineTask... task) {
        // Each entry of the list's offline_data is checked against every task.
        for (OfflineInfo offlineInfo : configListInfoWraper.getOffline_data()) {
            dealOfflineInfo(offlineInfo, listener, task);
        }
    }

    /**
     * Decides per task whether to download. A missing cached record, or a remote version newer
     * than the cached one, starts a download. An equal version reuses the cached folder if it
     * still exists. An older remote version is reported as an error and nothing is downloaded.
     */
    private void dealOfflineInfo(OfflineInfo onlineInfo, @NonNull final OfflineManager.OffLineListener listener, @NonNull OfflineTask... task) {

        for (OfflineTask task1 : task) {

            // A task without a moduleId (the splash's) matches no entry. Each matching task with
            // isDownload set is handled on its own, so two matching tasks start two downloads.
            if (!TextUtils.isEmpty(task1.getModuleId())
                    && TextUtils.equals(task1.getModuleId(), onlineInfo.getFile_config_name()) && task1.isDownload()) {

                if (mIFileVertionManagerCachePlugin != null) {
                    //读取本地缓存的配置
                    final Object cacheObjInfo = mIFileVertionManagerCachePlugin.getObjectForKey(mContext, onlineInfo.getFile_config_name());

                    if (cacheObjInfo != null && cacheObjInfo instanceof OfflineInfo) {
                        OfflineInfo cacheOfflineInfo = (OfflineInfo) cacheObjInfo;
                        String cacheVersion = cacheOfflineInfo.getFile_version();
                        String remoteVersion = onlineInfo.getFile_version();
                        int diff = 0;

                        try {
                            // The branches below treat a positive result as a newer remote version
                            // and a negative one as an older one.
                            diff = Utils.compareVersion(remoteVersion, cacheVersion);
                        } catch (Exception e) {
                            //数字比较失败 字符串比较
                            diff = TextUtils.equals(remoteVersion, cacheVersion) ? 0 : 1;
                        }

                        if (diff == 0) { //本地版本等于网络配置版本
                            final String hostFolder = cacheOfflineInfo.getDestDir();
                            final File destDir = hostFolder == null ? null : new File(hostFolder);
                            // A record whose folder is empty, missing or no longer a directory
                            // counts as not installed.
                            if (TextUtils.isEmpty(hostFolder) || !destDir.exists() || !destDir.isDirectory()) {                    //判断目录是否存在
                                if (destDir != null) {
                                    // File.delete just returns false when the path does not exist.
                                    destDir.delete();
                                }
                                startOffline(onlineInfo, listener, task1);
                            } else {
                                // Nothing is downloaded here; the listener gets the cached folder
                                // as if an unzip had just succeeded.
                                listener.onUnzipSuccess(cacheOfflineInfo.getFile_config_name(), hostFolder);
                            }
                        } else if (diff > 0) {        //本地版本低于网络配置版本
                            //重新下载
                            startOffline(onlineInfo, listener, task1);
                        } else { //网络配置版本低于本地版本
                            // Reported through onFetchConfigError even though the config fetch
                            // itself succeeded.
                            listener.onFetchConfigError(LOWER_NETCONFIG_VERSION_ERROR_CODE, LOWER_NETCONFIG_VERSION_ERROR_MSG);
                        }
                    } else {
                        startOffline(onlineInfo, listener, task1);
                    }
                } else {
                    startOffline(onlineInfo, listener, task1);
                }

            }
        }
    }
}
