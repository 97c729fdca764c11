/*
 * Serializable description of one offline package: where to download it, its digest, its file
 * type, the module id it belongs to, its version, and the folder it was unzipped into.
 */
package com.melsania.offlinemanager;

import java.io.Serializable;

public class OfflineInfo implements Serializable {
    private static final long serialVersionUID = 4651708370507130329L;
    private String md5;//md5
    private String file_url;//zip下载地址
    private String file_type;//zip文件格式
    /**
     * Matched against OfflineTask.getModuleId and also used as the cache key for the saved copy of
     * this entry.
     */
    private String file_config_name;//模块id
    private String file_version;//模块版本
    /**
     * Read from the saved copy only. When it is empty or is not an existing folder, a package with
     * the same version is downloaded again.
     */
    private String destDir;

    public String getFile_config_name() {
        return file_config_name;
    }

    public void setFile_config_name(String file_config_name) {
        this.file_config_name = file_config_name;
    }

    public String getFile_version() {
        return file_version;
    }

    public void setFile_version(String file_version) {
        this.file_version = file_version;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDestDir() {
        return destDir;
    }

    public void setDestDir(String destDir) {
        this.destDir = destDir;
    }
}
