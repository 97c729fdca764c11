package com.alibaba.android.update;

import android.content.Context;

/**
 * Receives an update check: onPreExecute before the request and onPostExecute with the
 * delegate's result, both on the main thread.
 */
public interface IUpdateCallback {
    void onPreExecute(Context context);

    void execute(Context context, Object obj);

    void onPostExecute(Context context, Object obj);
}
