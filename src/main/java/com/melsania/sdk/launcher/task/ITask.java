/*
 * Unit of startup work run with the Application; TaskWrapper creates it through its no-arg
 * constructor.
 */
package com.melsania.sdk.launcher.task;

import android.app.Application;

public interface ITask {

    public void start(Application application);
}
