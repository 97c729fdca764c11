/*
 * Resolves the current process name by matching this process's pid against the ActivityManager's
 * running-process list, caches it in a static field, and compares it with the package name. Once
 * cached, later calls ignore their Context; a failed lookup stores null, so the next call with a
 * Context tries again.
 */
package com.melsania.sdk.launcher.process;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtil {

    private static String sProcessName;

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return true;
        }
        String currProcessName = getCurrProcessName(context);
        // True when the name is unknown (null) or equals the package name; a null context also
        // gives true.
        return !(currProcessName != null && !context.getPackageName().equals(currProcessName));
    }

    public static String getCurrProcessName(Context context) {
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }

        if (TextUtils.isEmpty(sProcessName) && context != null) {
            sProcessName = getCurrentProcessNameFromActivityManager(context);
        }

        return sProcessName;
    }

    /**
     * 获取当前进程名
     */
	private static String getCurrentProcessNameFromActivityManager(Context context) {

		if (context == null) {
			return null;
		}
        int myPid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos == null) {
            return null;
        }
        // When no entry carries this pid the method returns null, and nothing usable is cached.
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            if (procInfo != null && procInfo.pid == myPid) {
                return procInfo.processName;
            }
        }

        return null;
    }
}
