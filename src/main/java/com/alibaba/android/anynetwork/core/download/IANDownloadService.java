/*
 * Defines a pluggable download backend: init and updateConfig take an ANDownloadConfig,
 * isSupportDownloadRequest tells whether it can handle a request, and requests run asynchronously,
 * returning an ANRequestId, or synchronously, returning an ANResponse.
 */
package com.alibaba.android.anynetwork.core.download;

import com.alibaba.android.anynetwork.core.ANRequestId;
import com.alibaba.android.anynetwork.core.ANResponse;

public interface IANDownloadService {
    public void init(ANDownloadConfig config);

    public boolean isSupportDownloadRequest(ANDownloadRequest request);

    public ANRequestId startDownloadAsyncRequest(ANDownloadRequest request);

    public ANResponse startDownloadSyncRequest(ANDownloadRequest request);

    /**
     * Pause, resume and cancel take the ANRequestId type that startDownloadAsyncRequest returns,
     * and each reports its outcome as a boolean.
     */
    public boolean pauseDownloadRequest(ANRequestId requestId);

    public boolean resumeDownloadRequest(ANRequestId requestId);

    public boolean cancelDownloadRequest(ANRequestId requestId);

    public boolean cancelAllDownloadRequest();

    public void updateConfig(ANDownloadConfig config);

    public Object getDataByKey(String key);
}
