/*
 * Extracts a downloaded zip file. On success it deletes the zip and caches the module's
 * OfflineInfo with its destination folder, so a later version check can reuse that folder. run
 * reports the outcome through the task's handleStatus, and unpackZip reports progress through
 * handleProgress.
 */
package com.melsania.offlinemanager;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class UnzipRunnable implements Runnable {

    private final UnzipTask mUnzipTask;

    UnzipRunnable(UnzipTask unzipTask) {
        mUnzipTask = unzipTask;
    }

    @Override
    public void run() {
        try {
            File zipFile = new File(mUnzipTask.getmFilePath(), mUnzipTask.getmFileName());
            //判断是否存在，进入解包操作
            if (!zipFile.exists() || !zipFile.isFile()) {   //文件不存在
                mUnzipTask.handleStatus(UnzipTask.FILE_NOT_EXITS_STATUS);
                return;
            }

            boolean flag = unpackZip(zipFile, mUnzipTask);
            if (flag) {
                // The zip is removed only after a full extraction, so a failed extraction leaves
                // it in place.
                zipFile.delete();
                // The stored destDir is what dealOfflineInfo checks before reusing a module
                // without downloading it.
                mUnzipTask.getmCurOfflineConfigInfo().setDestDir(mUnzipTask.getmDestPath());
                mUnzipTask.getmIFileVertionManagerCachePlugin().setObjectForKey(
                        mUnzipTask.getmContext(),
                        mUnzipTask.getmCurOfflineConfigInfo().getFile_config_name(),
                        mUnzipTask.getmCurOfflineConfigInfo());//缓存
                mUnzipTask.handleStatus(UnzipTask.UNZIP_SUCCESS_STATUS);
            } else {
                mUnzipTask.handleStatus(UnzipTask.UNZIP_FAIL_STATUS);
            }
        } catch (Throwable th) {
            // Catches everything, including runtime errors from the unzip or cache calls, so the
            // task always receives a status.
            mUnzipTask.handleStatus(UnzipTask.UNZIP_FAIL_STATUS);
        }
    }

    /*
     * 解压zip文件
     * */
    private static boolean unpackZip(File file, @Nullable UnzipTask task) {
        ZipInputStream zipInputStream = null;
        try {
            // This uncompressed total is the progress denominator, and progress is skipped when it
            // is not positive.
            long fileSize = Utils.getZipTrueSize(file.getAbsolutePath());
            FileInputStream is;
            is = new FileInputStream(file.getPath());
            zipInputStream = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry zipEntry;
            String szName = "";
            long read = 0;
            // Entries are written under the zip's own folder; the trailing separator stops /d/x2
            // from counting as inside /d/x.
            String targetRoot = new File(file.getParent()).getCanonicalPath() + File.separator;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                szName = zipEntry.getName();
                File dFile = new File(file.getParent() + "/" + szName);
                // skip entries that would be written outside the target directory
                if (!dFile.getCanonicalPath().startsWith(targetRoot)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    dFile.mkdirs();
                } else {
                    dFile.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(dFile);
                    try {
                        int len;
                        byte[] buffer = new byte[1024];
                        while ((len = zipInputStream.read(buffer)) != -1) {
                            // read is a running total across all entries, not a count for the
                            // current file.
                            read += len;
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        fos.close();
                    }
                    zipInputStream.closeEntry();
                    // Progress is reported once per finished file entry, not once per buffer.
                    if (fileSize > 0 && task != null)
                        task.handleProgress(read, fileSize);
                }
            }
            zipInputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only after an IOException; other exceptions propagate to run.
        return false;
    }

}
