/*
 * Stand-in for the closed Motu crash reporter: once enabled, an uncaught crash is written as a
 * record file in <files>/motu/ (app, version, ttid, user, extra info, all thread stacks) before
 * the previous handler runs. Nothing is uploaded.
 */
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

public class MotuCrashReporter {
    private static final MotuCrashReporter sInstance = new MotuCrashReporter();

    private volatile File mDir;
    private volatile String mHeader;
    private volatile ReporterConfigure mConfigure;
    private volatile String mUserNick;
    private volatile String mExtraInfo;

    public static MotuCrashReporter getInstance() {
        return sInstance;
    }

    public synchronized void enable(Context context, String appId, String appKey, String appVersion, String channel, String userNick, ReporterConfigure configure) {
        boolean first = mDir == null;
        mDir = new File(context.getFilesDir(), "motu");
        mHeader = "appId=" + appId + " appKey=" + appKey + " version=" + appVersion + " channel=" + channel;
        mConfigure = configure != null ? configure : new ReporterConfigure();
        mUserNick = userNick;
        if (!first) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                record(thread, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public void setUserNick(String userNick) {
        mUserNick = userNick;
    }

    public void setExtraInfo(String extraInfo) {
        mExtraInfo = extraInfo;
    }

    private void record(Thread thread, Throwable throwable) {
        StringBuilder text = new StringBuilder(mHeader)
                .append("\nuser=").append(mUserNick).append(" extra=").append(mExtraInfo)
                .append("\nthread=").append(thread.getName()).append('\n')
                .append(Log.getStackTraceString(throwable));
        if (mConfigure.enableDumpAllThread) {
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                text.append("\n\"").append(entry.getKey().getName()).append("\"\n");
                for (StackTraceElement element : entry.getValue()) {
                    text.append("\tat ").append(element).append('\n');
                }
            }
        }
        if (mConfigure.enableDebug) {
            Log.e("MotuCrashReporter", text.toString());
        }
        mDir.mkdirs();
        try (Writer writer = new FileWriter(new File(mDir, "crash-" + System.currentTimeMillis() + ".txt"))) {
            writer.write(text.toString());
        } catch (IOException e) {
            Log.w("MotuCrashReporter", "cannot write the crash record", e);
        }
    }
}
