package com.melsania.thanos.core.services.update;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.alibaba.fastjson.JSON;
import com.melsania.thanos.core.services.update.data.OuterElasticResData;
import com.melsania.thanos.core.services.update.data.ResponseData;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Helpers of the update service: the app's version and process name, and the parsing of an
 * update answer's body (UTF-8 JSON).
 */
public class Utils {
    private Utils() {
    }

    /**
     * The installed app's version name, or "" when it can't be read.
     */
    public static String getClientVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The body {"hasAvailableUpdate":…, "updateInfo":{…}} as a ResponseData; null for no body or
     * one that is not such JSON.
     */
    public static ResponseData byte2Object(byte[] bytes) {
        return parse(bytes, ResponseData.class);
    }

    /**
     * The JSON-RPC body {"id", "jsonrpc", "result":[…], "errorCode", "errorMessage"} as an
     * OuterElasticResData; null for no body or one that is not such JSON.
     */
    public static OuterElasticResData byte2OuterObject(byte[] bytes) {
        return parse(bytes, OuterElasticResData.class);
    }

    private static <T> T parse(byte[] bytes, Class<T> type) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        try {
            return JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The name of the process this runs in (the package name for the main process).
     */
    public static String getAppProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Application.getProcessName() != null) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
