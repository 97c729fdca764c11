/*
 * Startup task that only logs the id of the thread it runs on.
 */
package com.melsania.mofun.launcher;

import android.app.Application;
import android.util.Log;

import com.melsania.sdk.launcher.task.ITask;

public class BeforeTask implements ITask {

    @Override
    public void start(Application application) {
        Log.d("LauncherTask", "NormalTask thread id:" + Thread.currentThread().getId());
    }
}
