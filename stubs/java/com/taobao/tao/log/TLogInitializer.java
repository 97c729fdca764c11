/*
 * Stand-in for the closed TLog SDK: sets up the app's log file, <files>/tlog/<module>.log, and
 * writes the start-up line to it and to logcat. Lines below the chosen level are not written.
 */
package com.taobao.tao.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class TLogInitializer {
    private static final TLogInitializer sInstance = new TLogInitializer();

    private volatile LogLevel mLevel = LogLevel.I;
    private volatile File mLogFile;

    public static TLogInitializer getInstance() {
        return sInstance;
    }

    public Builder builder(Context context, LogLevel level, String module, String bizType, String appKey, String appVersion) {
        return new Builder(context, level, module, bizType, appKey, appVersion);
    }

    /** Appends one line for the given level to logcat and the log file. */
    private void log(LogLevel level, String tag, String message) {
        if (level.ordinal() < mLevel.ordinal()) {
            return;
        }
        Log.println(level == LogLevel.V ? Log.VERBOSE : Log.INFO, tag, message);
        File file = mLogFile;
        if (file == null) {
            return;
        }
        synchronized (this) {
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(System.currentTimeMillis() + " " + level + "/" + tag + ": " + message + "\n");
            } catch (IOException e) {
                Log.w("TLog", "cannot write " + file, e);
            }
        }
    }

    public class Builder {
        private final Context mContext;
        private final LogLevel mBuilderLevel;
        private final String mModule;
        private final String mBizType;
        private final String mAppKey;
        private final String mAppVersion;

        Builder(Context context, LogLevel level, String module, String bizType, String appKey, String appVersion) {
            mContext = context;
            mBuilderLevel = level;
            mModule = module;
            mBizType = bizType;
            mAppKey = appKey;
            mAppVersion = appVersion;
        }

        public void init() {
            File dir = new File(mContext.getFilesDir(), "tlog");
            dir.mkdirs();
            mLevel = mBuilderLevel;
            mLogFile = new File(dir, mModule + ".log");
            log(LogLevel.I, "TLog", "init biz=" + mBizType + " appKey=" + mAppKey + " version=" + mAppVersion);
        }
    }
}
