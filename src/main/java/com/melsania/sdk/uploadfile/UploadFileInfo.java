package com.melsania.sdk.uploadfile;

/**
 * One file to upload: the caller's taskId names it in every callback; fileName becomes the
 * object key once the upload starts.
 */
public class UploadFileInfo {
    private String taskId;
    private String filePath;
    private String fileName;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
