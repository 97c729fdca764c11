/*
 * Starts each runnable on its own new, unpooled thread made by LauncherThreadFactory, and rejects
 * null with IllegalArgumentException.
 */
package com.melsania.sdk.launcher.thread;

public class AsyncExecutor {

	public static void execute(Runnable run) {
		if (run == null) {
			throw new IllegalArgumentException();
		}
		new LauncherThreadFactory().newThread(run).start();
	}
}
