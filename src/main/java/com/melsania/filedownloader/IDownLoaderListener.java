/*
 * Client callbacks for a task's start, byte progress, completion and errors, set through
 * DownloadTask.Build.setListener.
 */
package com.melsania.filedownloader;

import androidx.annotation.NonNull;

public interface IDownLoaderListener {
    void onProgress(@NonNull DownloadTask downloadTask,final long finished, final long length);
    void onCompleted(@NonNull DownloadTask downloadTask);
    void onError(@NonNull DownloadTask downloadTask,final int errorCode, final String errorMessage);
    void onBegin(@NonNull DownloadTask downloadTask);
}
