// Stand-in for the closed WindVane SDK: the process-wide settings (app params, environment, application context).
package android.taobao.windvane.config;

import android.content.Context;

public class GlobalConfig {
    private static final GlobalConfig sInstance = new GlobalConfig();
    public static EnvEnum env = EnvEnum.ONLINE;
    public static Context context;
    private WVAppParams mParams;

    public static GlobalConfig getInstance() {
        return sInstance;
    }

    /** Later calls replace the params, so an app can update them (imei, imsi) after init. */
    public void initParams(WVAppParams params) {
        mParams = params;
    }

    public WVAppParams getParams() {
        return mParams;
    }
}
