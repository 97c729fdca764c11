// Stand-in for the closed Weex SDK: engine-wide settings.
package com.taobao.weex;

public class WXEnvironment {
    public static boolean SETTING_FORCE_VERTICAL_SCREEN;
    public static boolean sDebugServerConnectable;
    public static boolean sRemoteDebugMode;
    public static String sRemoteDebugProxyUrl = "";
    private static boolean sOpenDebugLog;
    private static boolean sApkDebugable;

    public static void setOpenDebugLog(boolean open) {
        sOpenDebugLog = open;
    }

    public static boolean isOpenDebugLog() {
        return sOpenDebugLog;
    }

    public static void setApkDebugable(boolean debugable) {
        sApkDebugable = debugable;
    }

    /**
     * False until set, where Weex falls back on the app's debuggable flag.
     */
    public static boolean isApkDebugable() {
        return sApkDebugable;
    }
}
