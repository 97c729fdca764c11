package com.alibaba.android.update;

import android.content.Context;

/**
 * Asks the server for the newest version. doInBackground runs off the main thread and its result
 * goes to IUpdateCallback.onPostExecute.
 */
public interface IUpdateDelegate {
    Object doInBackground(Context context, Object... params);

    void execute(Context context, IUpdateCallback callback);
}
