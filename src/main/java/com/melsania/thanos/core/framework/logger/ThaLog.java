/*
 * Static logging facade that forwards every call to a replaceable ILogger. The default LoggerImp
 * writes to Android's Log only when EnvConfig.isOnline() returns false and drops every message
 * otherwise.
 */
package com.melsania.thanos.core.framework.logger;

import android.util.Log;

import com.melsania.thanos.core.framework.env.EnvConfig;

public class ThaLog {

    /**
     * All the static methods share this field, so replacing it affects every later log call in the
     * process.
     */
    private static ILogger sLogger = new LoggerImp();

    /**
     * Passing null makes every later ThaLog call throw a NullPointerException, because each method
     * dereferences sLogger directly.
     */
    public static void setLogger(ILogger logger) {
        ThaLog.sLogger = logger;
    }

    public static void d(String tag, String msg) {
        sLogger.logd(tag, msg);
    }

    public static void i(String tag, String msg) {
        sLogger.logi(tag, msg);
    }

    public static void w(String tag, String msg) {
        sLogger.logw(tag, msg);
    }

    public static void e(String tag, String msg) {
        sLogger.loge(tag, msg);
    }

    public static void e(String tag, String msg, Exception e) {
        sLogger.loge(tag, msg, e);
    }

    private static class LoggerImp implements ILogger {
        @Override
        public void logd(String tag, String msg) {
            // The environment is checked on every call rather than cached, so a change in
            // EnvConfig takes effect on the next message.
            if (EnvConfig.isOnline()) {
                return;
            }
            Log.d(tag, msg);
        }

        @Override
        public void logi(String tag, String msg) {
            if (EnvConfig.isOnline()) {
                return;
            }
            Log.i(tag, msg);
        }

        @Override
        public void logw(String tag, String msg) {
            if (EnvConfig.isOnline()) {
                return;
            }
            Log.w(tag, msg);
        }

        @Override
        public void loge(String tag, String msg) {
            if (EnvConfig.isOnline()) {
                return;
            }
            Log.e(tag, msg);
        }

        @Override
        public void loge(String tag, String msg, Exception e) {
            if (EnvConfig.isOnline()) {
                return;
            }
            Log.e(tag, msg, e);
        }
    }
}
