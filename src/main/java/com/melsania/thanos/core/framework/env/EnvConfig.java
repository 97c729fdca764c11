/*
 * Chooses the runtime environment (daily, pre or online) from an integer saved through SPHelper
 * and exposes it as one shared IEnvProperties object. getEnv reads the saved index once and caches
 * the matching object for the rest of the process. Because of that cache, switchEnvConfig saves
 * the new index and then ends the process, so the choice is only read again on the next start.
 * isDaily, isPre and isOnline compare the cached object's LocalEnv, while isRelease ignores it and
 * reads the app's debuggable flag instead.
 */
package com.melsania.thanos.core.framework.env;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Process;

import com.melsania.thanos.core.CoreMain;
import com.melsania.thanos.utils.SPHelper;

public class EnvConfig {

    private static final String ENV_KEY = "env_index_key";
    /**
     * Stored index values; they equal the item positions in the switch dialog, so a click position
     * can be saved unchanged.
     */
    private static final int ENV_RELEASE = 0;
    private static final int ENV_PRE = 1;
    private static final int ENV_DAILY = 2;

    public enum LocalEnv {
        Daily, Pre, Online
    }

    /**
     * Set by the first getEnv call and never reset while the process lives.
     */
    private static IEnvProperties sEnvProperties;

    public static IEnvProperties getEnv() {
        if (sEnvProperties == null) {
            // Any stored value other than 1 or 2 falls back to OnlineEnv.
            final int envIndex = SPHelper.getInt(ENV_KEY);
            if (envIndex == ENV_DAILY) {
                sEnvProperties = new DailyEnv();
            } else if (envIndex == ENV_PRE) {
                sEnvProperties = new PreEnv();
            } else {
                sEnvProperties = new OnlineEnv();
            }
        }
        return sEnvProperties;
    }

    public static void switchEnvConfig(Context context) {
        final String[] ITEMS = new String[] {"线上环境", "预发环境", "日常环境"};
        String title = "线上";
        int envIndex = SPHelper.getInt(ENV_KEY);
        if (envIndex == ENV_DAILY) {
            title = "日常";
        } else if (envIndex == ENV_PRE) {
            title = "预发";
        } else if (envIndex == ENV_RELEASE) {
            title = "线上";
        }
        title = String.format("当前环境: %s", title);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(ITEMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is 0, 1 or 2 in the order of ITEMS, matching ENV_RELEASE, ENV_PRE
                        // and ENV_DAILY.
                        SPHelper.getDefault()
                                .edit()
                                .putInt(ENV_KEY, which)
                                .apply();
                        // restart is needed for the new environment to take effect
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Ending the process discards the cached sEnvProperties, so the
                                // next start builds it from the newly saved index.
                                Process.killProcess(Process.myPid());
                            }
                        }, 500);
                    }
                })
                .create()
                .show();
    }

    public static boolean isDaily() {
        final IEnvProperties envProperties = getEnv();
        return envProperties.getLocalEnv() == LocalEnv.Daily;
    }

    public static boolean isPre() {
        final IEnvProperties envProperties = getEnv();
        return envProperties.getLocalEnv() == LocalEnv.Pre;
    }

    public static boolean isOnline() {
        final IEnvProperties envProperties = getEnv();
        return envProperties.getLocalEnv() == LocalEnv.Online;
    }

    public static boolean isRelease() {
        try {
            final ApplicationInfo appInfo = CoreMain.getApp().getApplicationInfo();
            // A cleared FLAG_DEBUGGABLE bit counts as a release build.
            return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reading the application info throws, in which case the build is
        // treated as release.
        return true;
    }

}
