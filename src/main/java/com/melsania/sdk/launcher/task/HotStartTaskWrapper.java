/*
 * Creates a fresh instance of the held class on every start and runs it with the given Context,
 * logging any Throwable so one failing task does not stop the executor's loop. Synchronized, so
 * concurrent starts of one wrapper run one at a time.
 */
package com.melsania.sdk.launcher.task;

import android.content.Context;
import android.util.Log;

public class HotStartTaskWrapper {
    private Class<? extends HotStartTask> mClazz;

    public HotStartTaskWrapper(Class<? extends HotStartTask> clazz) {
        mClazz = clazz;

    }

    public synchronized void start(Context context) {
        if (context == null) {
            return;
        }

        if (mClazz == null) {
            return;
        }

        try {
            HotStartTask task = mClazz.newInstance();
            task.start(context);
        } catch (Throwable e) {
            Log.d(mClazz.getSimpleName(), Log.getStackTraceString(e));
            e.printStackTrace();
        }
    }
}
