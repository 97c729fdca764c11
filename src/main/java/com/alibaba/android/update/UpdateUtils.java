package com.alibaba.android.update;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Helpers of the update library: the download directory, the encoding of stored paths and the
 * check of a downloaded file against its MD5.
 */
public class UpdateUtils {
    private UpdateUtils() {
    }

    /**
     * Stored values (the downloaded file's URI) are kept URI-encoded.
     */
    public static String encode(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    public static String decode(String value) {
        return value == null ? "" : Uri.decode(value);
    }

    /**
     * True when the file exists, is not empty and, if an MD5 is given, has that MD5 (hex, any
     * case). An empty MD5 checks only that the file is there.
     */
    public static boolean isValid(String path, String md5) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return false;
        }
        return TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(fileMd5(file));
    }

    /**
     * Lowercase hex MD5 of the file, or "" when it can't be read.
     */
    public static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[32 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * Sets where downloads go; an empty path means the default directory. False when the folder
     * can't be made or written.
     */
    public static boolean setDownloadDirectory(Context context, String path) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            UpdatePreference.getInstance(context).getSharedPreferences().edit().remove(UpdatePreference.KEY_DOWNLOAD_DIRECTORY).apply();
            return true;
        }
        File dir = new File(path);
        if (!(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            return false;
        }
        UpdatePreference.getInstance(context).getSharedPreferences().edit().putString(UpdatePreference.KEY_DOWNLOAD_DIRECTORY, dir.getAbsolutePath()).apply();
        return true;
    }

    /**
     * The directory set with setDownloadDirectory, else "update" in the app's external files
     * (or, without external storage, its internal files).
     */
    public static String getDownloadDirectory(Context context) {
        String path = UpdatePreference.getInstance(context).getSharedPreferences().getString(UpdatePreference.KEY_DOWNLOAD_DIRECTORY, "");
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        File dir = context.getExternalFilesDir("update");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "update");
        }
        return dir.getAbsolutePath();
    }
}
