/*
 * Receives the lifecycle events of a download, each tagged with the ANRequestId of the request it
 * concerns: start, progress, completion, pause, cancel or error.
 */
package com.alibaba.android.anynetwork.core.download;

import com.alibaba.android.anynetwork.core.ANRequestId;
import com.alibaba.android.anynetwork.core.ANResponse;

public interface IANDownloadCallback {
    public void onStart(ANRequestId anRequestId);

    public void onProgress(ANRequestId anRequestId, long current, long total);//current 当前的progress，total总的 progress

    public void onCompleted(ANRequestId anRequestId, boolean isCache, ANResponse anResponse);//下载完成

    /**
     * A pause carries its own code and message, separate from onError.
     */
    public void onPaused(ANRequestId anRequestId, int pausedErrorCode, String pausedErrorMsg);

    public void onCanceled(ANRequestId anRequestId);

    public void onError(ANRequestId anRequestId, int errorCode, String errorMsg);//下载失败
}
