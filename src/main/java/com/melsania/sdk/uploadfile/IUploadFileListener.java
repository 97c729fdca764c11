/*
 * Receives per-task upload results from UploadFileManager: progress percentages, a result holding
 * the uploaded URL, or error details.
 */
package com.melsania.sdk.uploadfile;

public interface IUploadFileListener {
    /**
     * 成功
     *
     * @param entity
     */
    void onSuccess(String taskId, ResultInfo entity);

    /**
     * 失败
     */
    void onFailure(String taskId, ErrorInfo entity);

    /**
     * 进度更新
     */
    void onProgressUpdate(String taskId, int progress);
}
