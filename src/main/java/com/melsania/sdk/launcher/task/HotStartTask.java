/*
 * Work run on hot start; implementors need an accessible no-arg constructor for reflective
 * creation.
 */
package com.melsania.sdk.launcher.task;

import android.content.Context;

public interface HotStartTask {

    public void start(Context context);
}
