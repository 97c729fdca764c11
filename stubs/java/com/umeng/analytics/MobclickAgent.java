/*
 * Stand-in for the closed UMeng analytics SDK: records page visits and events in memory (the
 * latest MAX_EVENTS) and writes them to logcat when UMConfigure's log is on. Nothing is uploaded.
 * Every record carries "event"; page records ("page_end", "session_end") carry "page" and
 * "duration" in milliseconds; onEventValue adds "value".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class MobclickAgent {
    private static final int MAX_EVENTS = 1000;
    private static final LinkedList<Map<String, String>> sEvents = new LinkedList<>();
    private static final Map<String, Long> sPageStarts = new HashMap<>();
    private static final Map<Context, Long> sSessionStarts = new WeakHashMap<>();
    private static volatile EScenarioType sScenarioType = EScenarioType.E_UM_NORMAL;
    private static volatile boolean sCatchUncaughtExceptions = true;
    private static volatile boolean sCrashHandlerSet;

    public enum EScenarioType {
        E_UM_NORMAL, E_UM_GAME
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        sScenarioType = type;
    }

    public static void setSecret(Context context, String secretKey) {
        // The secret only signs uploads, and nothing is uploaded.
    }

    /** Records an uncaught crash as an "error" event before the previous handler runs. */
    public static synchronized void setCatchUncaughtExceptions(boolean enabled) {
        sCatchUncaughtExceptions = enabled;
        // The crash handler is only installed by a call with true, so the field's default of true
        // installs nothing by itself, whereas UMeng's own SDK catches crashes by default once it
        // is initialised.
        if (enabled && !sCrashHandlerSet) {
            sCrashHandlerSet = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    if (sCatchUncaughtExceptions) {
                        reportError(null, throwable);
                    }
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                }
            });
        }
    }

    public static void onResume(Context context) {
        synchronized (sSessionStarts) {
            sSessionStarts.put(context, System.currentTimeMillis());
        }
    }

    public static void onPause(Context context) {
        Long start;
        synchronized (sSessionStarts) {
            start = sSessionStarts.remove(context);
        }
        if (start != null) {
            record("session_end", context.getClass().getName(), System.currentTimeMillis() - start, null);
        }
    }

    public static void onPageStart(String pageName) {
        synchronized (sPageStarts) {
            sPageStarts.put(pageName, System.currentTimeMillis());
        }
    }

    public static void onPageEnd(String pageName) {
        Long start;
        synchronized (sPageStarts) {
            start = sPageStarts.remove(pageName);
        }
        if (start != null) {
            record("page_end", pageName, System.currentTimeMillis() - start, null);
        }
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record(eventId, null, -1, map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Map<String, String> withValue = map != null ? new HashMap<>(map) : new HashMap<String, String>();
        withValue.put("value", String.valueOf(value));
        record(eventId, null, -1, withValue);
    }

    public static void reportError(Context context, String error) {
        Map<String, String> map = new HashMap<>();
        map.put("error", error);
        record("error", null, -1, map);
    }

    public static void reportError(Context context, Throwable throwable) {
        reportError(context, Log.getStackTraceString(throwable));
    }

    /**
     * Pages and sessions still open are dropped here and no record is made for them, whereas
     * UMeng's onKillProcess saves the pending statistics before the process is killed.
     */
    public static void onKillProcess(Context context) {
        synchronized (sSessionStarts) {
            sSessionStarts.clear();
        }
        synchronized (sPageStarts) {
            sPageStarts.clear();
        }
    }

    /** The events recorded so far, oldest first. */
    public static List<Map<String, String>> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    private static void record(String event, String page, long duration, Map<String, String> map) {
        Map<String, String> record = map != null ? new HashMap<>(map) : new HashMap<String, String>();
        record.put("event", event);
        record.put("scenario", sScenarioType.name());
        if (page != null) {
            record.put("page", page);
            record.put("duration", String.valueOf(duration));
        }
        synchronized (sEvents) {
            sEvents.add(record);
            if (sEvents.size() > MAX_EVENTS) {
                sEvents.removeFirst();
            }
        }
        if (UMConfigure.isDebugLog()) {
            Log.i("MobclickAgent", record.toString());
        }
    }
}
