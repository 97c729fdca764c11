package com.alibaba.android.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The update library's own preferences: the download directory, the silent switch and the last
 * download (its url, patch url, encoded file path and whether it is still running).
 */
public class UpdatePreference {
    public static final String KEY_URL = "update_preference_url";
    public static final String KEY_URL_PATCH = "update_preference_url_patch";
    public static final String KEY_DOWNLOADED_FILE_PATH = "update_preference_downloaded_file_path";
    public static final String KEY_DOWNLOADING = "update_preference_downloading";
    public static final String KEY_DOWNLOAD_DIRECTORY = "update_preference_download_directory";
    public static final String KEY_SILENT_ON = "update_preference_silent_on";

    private static volatile UpdatePreference sInstance;
    private final SharedPreferences mSharedPreferences;

    private UpdatePreference(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("update_preference", Context.MODE_PRIVATE);
    }

    public static UpdatePreference getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UpdatePreference.class) {
                if (sInstance == null) {
                    sInstance = new UpdatePreference(context);
                }
            }
        }
        return sInstance;
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }
}
