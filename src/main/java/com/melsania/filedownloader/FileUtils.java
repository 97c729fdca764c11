/*
 * Returns the free bytes on the filesystem holding a path: getAvailableBytes on API 18 and later,
 * otherwise available blocks times block size, multiplied as long.
 */
package com.melsania.filedownloader;

import android.os.Build;
import android.os.StatFs;

class FileUtils {
    public FileUtils() {
    }

    public static long getFreeSpaceBytes(String path) {
        final StatFs stat = new StatFs(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stat.getAvailableBytes();
        } else {
            return (long)stat.getAvailableBlocks() * (long)stat.getBlockSize();
        }
    }
}
