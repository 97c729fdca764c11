/*
 * Checks by package name whether an app is installed: if the package manager finds it, the answer
 * is true, and NameNotFoundException means false.
 */
package com.melsania.mofun.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about the device.
 */
public class DeviceUtil {

    public static boolean isInstallApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
