/*
 * Finds the current process name by matching its pid against the running app processes, and caches
 * the name in a static field. The process whose name equals the package name is treated as the
 * main one.
 */
package com.melsania.thanos.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtil {
    private static String sProcessName;

    public static boolean isMainProcess(Context context){
        // A null context or a name that could not be found counts as the main process.
        if (context == null) return true;
        String processName = getCurrProcessName(context);
        if(processName != null && !context.getPackageName().equals(processName)){
            return false;
        }
        return true;
    }

    public static String getCurrProcessName(Context context) {
        // Only a non-empty name is reused. A failed lookup leaves the field null, so the next call
        // searches again.
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> rps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo rp : rps) {
            if (rp.pid == pid) {
                sProcessName = rp.processName;
            }
        }
        return sProcessName;
    }
}
