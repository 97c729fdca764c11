/*
 * Implements a hot start task whose start only logs, under LauncherTask, the id of the thread it
 * is called on.
 */
package com.melsania.mofun.launcher;

import android.content.Context;
import android.util.Log;

import com.melsania.sdk.launcher.task.HotStartTask;

public class HotStartTast implements HotStartTask {

    @Override
    public void start(Context context) {
        Log.d("LauncherTask", "HotStartTast thread id:" + Thread.currentThread().getId());
    }
}
