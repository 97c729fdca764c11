/*
 * Adapts the file downloader's listener events into calls on an AnyNetwork download callback, so a
 * caller who started a download through DownloadPlugin hears about begin, progress, completion and
 * errors. Each event wraps the task in a new ANRequestId tagged with the plugin name, built the
 * same way as the id startDownloadAsyncRequest returns. DownloadManager's handler calls these
 * methods on the main looper.
 */
package com.melsania.anydownloadplugin;

import com.melsania.filedownloader.DownloadTask;
import com.melsania.filedownloader.IDownLoaderListener;
import com.alibaba.android.anynetwork.core.ANRequestId;
import com.alibaba.android.anynetwork.core.download.IANDownloadCallback;

public class DownloadCallbackProxy implements IDownLoaderListener {
    /**
     * May be null, since the request may carry no callback; every method then drops the event.
     */
    private final IANDownloadCallback mIANDownloadCallback;

    public DownloadCallbackProxy(IANDownloadCallback callback) {
        mIANDownloadCallback = callback;
    }

    @Override
    public void onBegin(DownloadTask task) {
        if (mIANDownloadCallback != null) {
            mIANDownloadCallback.onStart(new ANRequestId(DownloadPlugin.PLUGIN_NAME, task));
        }
    }

    @Override
    public void onProgress(DownloadTask task, long finished, long contentSize) {
        if (mIANDownloadCallback != null) {
            mIANDownloadCallback.onProgress(new ANRequestId(DownloadPlugin.PLUGIN_NAME, task), finished, contentSize);
        }
    }

    @Override
    public void onCompleted(DownloadTask task) {
        if (mIANDownloadCallback != null) {
            // Completion is reported with false and null as the two extra arguments.
            mIANDownloadCallback.onCompleted(new ANRequestId(DownloadPlugin.PLUGIN_NAME, task), false, null);
        }
    }

    @Override
    public void onError(DownloadTask task, int errorCode, String cause) {
        if (mIANDownloadCallback != null) {
            mIANDownloadCallback.onError(new ANRequestId(DownloadPlugin.PLUGIN_NAME, task), errorCode, cause);
        }
    }
}
