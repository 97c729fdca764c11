/*
 * Serves AnyNetwork download requests with the file downloader. An asynchronous request becomes a
 * DownloadTask, is handed to the DownloadManager singleton, and comes back wrapped in an
 * ANRequestId whose idObj is that task. Pause, resume and cancel unwrap idObj to reach the same
 * task, so they act only on ids issued for a URL that parsed. Listener events reach the caller
 * through DownloadCallbackProxy.
 */
package com.melsania.anydownloadplugin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsania.filedownloader.DownloadManager;
import com.melsania.filedownloader.DownloadTask;
import com.melsania.filedownloader.ErrorCode;
import com.alibaba.android.anynetwork.core.ANRequestId;
import com.alibaba.android.anynetwork.core.ANResponse;
import com.alibaba.android.anynetwork.core.download.ANDownloadConfig;
import com.alibaba.android.anynetwork.core.download.ANDownloadRequest;
import com.alibaba.android.anynetwork.core.download.IANDownloadService;

import java.net.MalformedURLException;
import java.net.URL;

public class DownloadPlugin implements IANDownloadService {

    public static final String PLUGIN_NAME = "DownloadPlugin";

    @Override
    public void init(@NonNull ANDownloadConfig config) {

    }

    @Override
    public void updateConfig(@NonNull ANDownloadConfig config) {

    }

    @Nullable
    @Override
    public Object getDataByKey(@NonNull String key) {
        return null;
    }

    @Override
    public boolean isSupportDownloadRequest(@NonNull ANDownloadRequest request) {
        // Every request is accepted; a bad URL shows up only when startDownloadAsyncRequest parses
        // it.
        return true;
    }

    /**
     * 开始异步请求
     * @return ANRequestId 请求的id
     */
    @NonNull
    @Override
    public ANRequestId startDownloadAsyncRequest(@NonNull ANDownloadRequest request) {
        URL urlRaw = null;
        String urlStr = request.getNetworkUrl();
        try {
            urlRaw = new URL(urlStr);
        } catch (MalformedURLException e) {
            // A malformed URL is printed and reported through onError; no task is built or started.
            e.printStackTrace();
            // This id carries no task, so passing it to pause, resume or cancel returns false.
            ANRequestId requestId = new ANRequestId(PLUGIN_NAME, null);
            if (request.getNetworkDownloadCallback() != null) {
                request.getNetworkDownloadCallback().onError(requestId, ErrorCode.UNKNOW_ERROR.ordinal(), e.getMessage());
            }
            return requestId;
        }
        String taskName = request.getDownloadFileName();
        String cachePath = request.getDownloadCachePath();
        // The callback is wrapped even when null, because the proxy checks for null on each event.
        DownloadTask task = new DownloadTask.Build()
                .setUrl(urlRaw)
                .setCachePath(cachePath)
                .setName(taskName)
                .setSupportRange(request.getDownloadSupportRange())
                .setMd5(request.getFileDigest())
                .setSize(request.getFileSize())
                .setListener(new DownloadCallbackProxy(request.getNetworkDownloadCallback()))
                .build();
        // Initializes the task and submits its runnable to the manager's thread pool, then returns
        // at once; results arrive later through the proxy.
        DownloadManager.getInstance().startDownload(task);
        return new ANRequestId(PLUGIN_NAME, task);
    }

    @Override
    public ANResponse startDownloadSyncRequest(@NonNull ANDownloadRequest request) {
        return null;
    }

    @Override
    public boolean pauseDownloadRequest(@NonNull ANRequestId requestId) {
        // Once the task is reached, pause and resume return true, because the manager returns true
        // without checking the download's state.
        if(requestId.idObj != null && requestId.idObj instanceof DownloadTask){
            DownloadTask task = (DownloadTask) requestId.idObj;
            return DownloadManager.getInstance().pauseDownload(task);
        }
        return false;
    }

    @Override
    public boolean resumeDownloadRequest(@NonNull ANRequestId requestId) {
        if(requestId.idObj != null && requestId.idObj instanceof DownloadTask){
            DownloadTask task = (DownloadTask) requestId.idObj;
            return DownloadManager.getInstance().resumeDownload(task);
        }
        return false;
    }

    @Override
    public boolean cancelDownloadRequest(@NonNull ANRequestId requestId) {
        if(requestId.idObj != null && requestId.idObj instanceof DownloadTask){
            DownloadTask task = (DownloadTask) requestId.idObj;
            // removeDownload interrupts the task's current thread. Its result is true only if the
            // runnable was still waiting in the pool queue, so cancelling a download that is
            // already running returns false.
            return DownloadManager.getInstance().removeDownload(task);
        }
        return false;
    }

    @Override
    public boolean cancelAllDownloadRequest() {
        // Clears the queued runnables and interrupts every pool thread; true is returned in every
        // case.
        DownloadManager.getInstance().cancelAll();
        return true;
    }
}
