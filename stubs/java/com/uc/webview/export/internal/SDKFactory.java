// Stand-in for the closed UC WebView SDK: the engine's global switches, printed by the set-up. Only their defaults.
package com.uc.webview.export.internal;

import android.content.Context;

public class SDKFactory {
    public static boolean sdkEnabled;
    public static boolean sdkGranted;
    public static int webviewPolicy;
    public static boolean sdkSetup;
    public static int multiCoreType;
    public static boolean ac;
    public static boolean videoAc;
    public static boolean grantAllBuilds;
    public static boolean exactOld;
    public static boolean waitFallbackSys;
    public static String ucPlayerRoot;
    public static boolean ucPlayer;
    public static boolean webviewMultiProcess;
    public static long webviewMultiProcessFallbackTimeout;
    public static boolean webviewMultiProcessEnableServiceSpeedup;
    public static void init(Context context) {
    }

    public static void initDefaults() {
    }

    public static void reset() {
    }
}
