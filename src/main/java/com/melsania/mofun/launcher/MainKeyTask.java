/*
 * Provides a launcher task whose start only logs the id of its calling thread under the
 * LauncherTask tag and ignores the Application it receives.
 */
package com.melsania.mofun.launcher;

import android.app.Application;
import android.util.Log;

import com.melsania.sdk.launcher.task.ITask;

public class MainKeyTask implements ITask {

    private static final String ENV_KEY = "env_index_key";
    private static final int ENV_RELEASE = 0;
    private static final int ENV_PRE = 1;
    private static final int ENV_DAILY = 2;


    @Override
    public void start(Application app) {
        Log.d("LauncherTask", "NormalTask thread id:" + Thread.currentThread().getId());
    }
}
