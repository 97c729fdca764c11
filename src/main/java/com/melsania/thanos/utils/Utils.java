/*
 * Groups unrelated Android helpers: dp-to-pixel conversion, a click debounce, dotted
 * version-string comparison, process and package queries, opening a URL in one fixed app package,
 * a view's screen position and this app's own version name and code. The only shared state is
 * lastTime, which isQuicklyClick reads and updates for every caller in the process.
 */
package com.melsania.thanos.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

public class Utils {


    /**
     * dp 转 px
     */
    public static int dp2px(Context context, int value) {
        // applyDimension returns a float and the cast truncates, so 3 dp at density 2.625 gives
        // 7.875 and then 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }


    /**
     * Time of the last click that isQuicklyClick let through; starting at 0 lets the first call
     * through.
     */
    private static long lastTime = 0L;

    /**
     * @param delayMillis 停止多长时间内的快速点击
     */
    public static boolean isQuicklyClick(long delayMillis) {
        long currentTime = System.currentTimeMillis();
        long difTime = currentTime - lastTime;
        // Taking the absolute value means a clock moved backwards is still measured as a distance.
        if (difTime < 0) {
            difTime = -difTime;
        }
        // A quick click leaves lastTime alone, so the window counts from the last accepted click.
        // Example: delay 500 and clicks at 1000, 1300 and 1600 give false, true, false.
        if (difTime < delayMillis) {
            return true;
        } else {
            lastTime = currentTime;
            return false;
        }
    }

    /**
     * 比较版本号,时间复杂度可以达到 0(n)
     *
     * @return 大于 0： version1 大于 version2
     * 等于 0： version1 等于 version2
     * 小于 0：version1 小于 version2
     * @throws Exception 任意参数为空
     */
    public static int compareVersion(String version1, String version2) throws Exception {
        if (version1 == null || version2 == null) {
            throw new Exception("compareVersion error:illegal params.");
        }

        int diff = 0;
        // Splits on literal dots, so 1.10.2 becomes [1, 10, 2].
        String[] versionArr1 = version1.split("\\" + ".");
        String[] versionArr2 = version2.split("\\" + ".");
        int idx = 0;
        // When every shared segment ties, the segment counts decide, e.g. 1.2 against 1.2.0
        // returns 2 - 3 = -1.
        int minLength = Math.min(versionArr1.length, versionArr2.length);

        // Length first, then characters, makes digit strings without leading zeros compare as
        // numbers: 10 against 9 stops on a length difference of 1. The returned value is that
        // difference, not just its sign.
        while (idx < minLength &&
                (diff = versionArr1[idx].length() - versionArr2[idx].length()) == 0 &&
                (diff = versionArr1[idx].compareTo(versionArr2[idx])) == 0)//先比较长度,再比较字符
        {
            ++idx;
        }

        //如果已经分出大小,则直接返回,如果未分出大小,则再比较位数,有子版本的 大于无子版本的
        return diff != 0 ? diff : versionArr1.length - versionArr2.length;
    }

    /*
    * 是否为当前包main进程
    * */

    public static boolean isMainProcess(Context context) {
        // Compares this process's name with the main process name declared for the package; if
        // either name is empty or any step throws, the answer is true.
        try {
            int pid = android.os.Process.myPid();
            String currentProcess = getCurrentProcessName(context, pid);
            String currentPackageName = context.getPackageName();
            String mainProcess = context.getPackageManager().getPackageInfo(currentPackageName, 0).applicationInfo.processName;
            if (!TextUtils.isEmpty(mainProcess) && !TextUtils.isEmpty(currentProcess)) {
                return currentProcess.equalsIgnoreCase(mainProcess);
            }
        } catch (Throwable e) {
            return true;
        }
        return true;
    }

    private static String getCurrentProcessName(Context context, int pid) {
        String name = "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null list leaves the name empty, which makes isMainProcess answer true.
        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
        if (pids == null) {
            return name;
        }
        for (ActivityManager.RunningAppProcessInfo process : pids) {
            try {
                if (process.pid == pid) {
                    return process.processName;
                }
            } catch (Throwable e) {
            }
        }
        return name;
    }

    public static boolean isPackageInstalled(String packageName, PackageManager pm) {
        try {
            // Only NameNotFoundException counts as not installed.
            pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 通过url拉起手机淘宝
     *
     */
    public static void gotoTaobaoByUrl(Context context, String url) {
        try {
            Intent intent = new Intent();
            // Limiting the intent to this package means only that app can open the URL;
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
            intent.setPackage("com.taobao.taobao");
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        } catch (Exception localException) {
            // Any failure to start, such as no matching activity when the package is absent, shows
            // an install prompt through the two-argument showToast, which runs show on this
            // thread.
            ToastUtil.showToast(context, "请先安装手机淘宝");
            return;
        }
    }


    /**
     * get view y location in window
     * @param view 目标view
     */
    public static int getYLocationInWindow(View view) {
        int[] location = new int[2];
        // getLocationOnScreen gives screen coordinates, which include any offset of the window on
        // the screen.
        view.getLocationOnScreen(location);
        return location[1];
    }

    /**
     * get view x location in window
     * @param view 目标view
     */
    public static int getXLocationInWindow(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }


    /**
     * 获得应用程序的版本名
     */
    public static String getVerName(Context context) {
        // Stays empty if the package lookup fails.
        String verName = "";
        try {
            String pkgName = context.getPackageName();
            verName = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * 获得应用程序的版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 if the package lookup fails; versionCode is the int form of the version.
        int version = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
