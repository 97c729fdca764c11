/*
 * Holds one caller's instructions for a module: which config entry it matches, whether to download
 * and unzip it, and where its files go. Empty fields fall back to defaults in
 * OfflineManagerForNewConfigServer.
 */
package com.melsania.offlinemanager;

import java.io.Serializable;

public class OfflineTask implements Serializable {
    private static final long serialVersionUID = 1813761362534472707L;

    /**
     * Matched exactly against an entry's file_config_name; when it is empty, the task matches
     * nothing.
     */
    private String moduleId;
    /**
     * the path of unzip file
     */
    private String hostDir;
    /**
     * the directory the file is downloaded to
     */
    private String downloadDir;
    /**
     * When false, a matching entry is skipped entirely, including the cached-folder check.
     */
    private boolean isDownload;
    private boolean isUnZip;

    /**
     * Overrides the URL's last path segment as the saved file name.
     */
    private String zipFileName;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getHostDir() {
        return hostDir;
    }

    public void setHostDir(String hostDir) {
        this.hostDir = hostDir;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public boolean isUnZip() {
        return isUnZip;
    }

    public void setUnZip(boolean unZip) {
        isUnZip = unZip;
    }


    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String zipFileName) {
        this.zipFileName = zipFileName;
    }
}
