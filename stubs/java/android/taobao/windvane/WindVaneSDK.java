// Stand-in for the closed WindVane hybrid SDK: its entry point. Keeps the log switch, the environment and the app's
// params (GlobalConfig); the web views and the JS bridge are in webview/ and jsbridge/.
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;

public class WindVaneSDK {
    private static boolean sLog;

    public static void openLog(boolean open) {
        sLog = open;
    }

    public static boolean isLogOpen() {
        return sLog;
    }

    public static void setEnvMode(EnvEnum env) {
        GlobalConfig.env = env;
    }

    public static void init(Context context, WVAppParams params) {
        GlobalConfig.context = context.getApplicationContext();
        GlobalConfig.getInstance().initParams(params);
    }
}
