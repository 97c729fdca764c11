/*
 * Stand-in for the closed UT analytics SDK: the tracker. Nothing is uploaded; every hit is kept
 * in memory (the latest MAX_HITS) and written to logcat when logging is on. A page is the object
 * passed in (usually the Activity); its hit (2001, with its time on screen) is sent when it
 * disappears, unless it was skipped.
 */
package com.ut.mini;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.ut.mini.internal.UTTeamWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UTTracker {
    private static final String TAG = "UTTracker";
    private static final int MAX_HITS = 1000;
    private static final int EVENT_EXPOSURE = 2201;

    private static class Page {
        String name;
        long start;
        Map<String, String> properties = new HashMap<>();
    }

    private static class Exposure {
        String tag;
        String viewId;
        Map<String, String> data;
    }

    private final LinkedList<Map<String, String>> mHits = new LinkedList<>();
    private final Map<String, String> mGlobalProperties = new HashMap<>();
    private final Map<Object, Map<String, String>> mPageProperties = new WeakHashMap<>();
    private final Map<Object, Page> mPages = new WeakHashMap<>();
    private final Map<Object, Boolean> mSkipped = new WeakHashMap<>();
    private final Map<View, Exposure> mExposures = new WeakHashMap<>();
    private Map<String, String> mNextPageProperties = new HashMap<>();
    private String mCurrentPage;
    private volatile boolean mLogEnable;

    void setLogEnable(boolean logEnable) {
        mLogEnable = logEnable;
    }

    /** The hits recorded so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(mHits);
    }

    public synchronized void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        Map<String, String> record = new HashMap<>(mGlobalProperties);
        record.putAll(hit);
        if (!record.containsKey(UTHitBuilders.FIELD_PAGE) && mCurrentPage != null) {
            record.put(UTHitBuilders.FIELD_PAGE, mCurrentPage);
        }
        mHits.add(record);
        if (mHits.size() > MAX_HITS) {
            mHits.removeFirst();
        }
        if (mLogEnable) {
            Log.i(TAG, record.toString());
        }
    }

    public synchronized void setGlobalProperty(String key, String value) {
        if (key != null) {
            mGlobalProperties.put(key, value);
        }
    }

    public synchronized void pageAppear(Object page, String pageName) {
        if (page == null) {
            return;
        }
        Page state = new Page();
        state.name = pageName != null ? pageName : page.getClass().getSimpleName();
        state.start = System.currentTimeMillis();
        state.properties.putAll(mNextPageProperties);
        mNextPageProperties = new HashMap<>();
        mPages.put(page, state);
        mCurrentPage = state.name;
    }

    public synchronized void pageAppearDonotSkip(Object page, String pageName) {
        mSkipped.remove(page);
        pageAppear(page, pageName);
    }

    public void pageAppearDonotSkip(Object page) {
        pageAppearDonotSkip(page, null);
    }

    public synchronized void pageDisAppear(Object page) {
        Page state = page == null ? null : mPages.remove(page);
        if (state == null || mSkipped.containsKey(page)) {
            return;
        }
        Map<String, String> hit = new HashMap<>(state.properties);
        Map<String, String> byName = mPageProperties.get(state.name);
        if (byName != null) {
            hit.putAll(byName);
        }
        Map<String, String> byObject = mPageProperties.get(page);
        if (byObject != null) {
            hit.putAll(byObject);
        }
        hit.put(UTHitBuilders.FIELD_PAGE, state.name);
        hit.put(UTHitBuilders.FIELD_EVENT_ID, String.valueOf(UTHitBuilders.EVENT_PAGE));
        hit.put(UTHitBuilders.FIELD_ARG3, String.valueOf(System.currentTimeMillis() - state.start));
        send(hit);
    }

    public synchronized void skipPage(Object page) {
        if (page != null) {
            mSkipped.put(page, Boolean.TRUE);
        }
    }

    /** The page may be given as its object or as its name. */
    public synchronized void updatePageProperties(Object page, Map<String, String> properties) {
        if (page == null || properties == null) {
            return;
        }
        Map<String, String> current = mPageProperties.get(page);
        if (current == null) {
            current = new HashMap<>();
            mPageProperties.put(page, current);
        }
        current.putAll(properties);
    }

    public synchronized void updateNextPageProperties(Map<String, String> properties) {
        if (properties != null) {
            mNextPageProperties.putAll(properties);
        }
    }

    public synchronized void updatePageName(Object page, String pageName) {
        Page state = page == null ? null : mPages.get(page);
        if (state != null && pageName != null) {
            state.name = pageName;
            mCurrentPage = pageName;
        }
    }

    public void updatePageUrl(Object page, Uri url) {
        if (url != null) {
            updatePageProperties(page, singleton("url", url.toString()));
        }
    }

    public void updatePageUtparam(Object page, String utparam) {
        updatePageProperties(page, singleton("utparam", utparam));
    }

    public void updateNextPageUtparam(String utparam) {
        updateNextPageProperties(singleton("utparam", utparam));
    }

    public synchronized void setExposureTag(View view, String tag, String viewId, Map<String, String> data) {
        if (view == null) {
            return;
        }
        Exposure exposure = new Exposure();
        exposure.tag = tag;
        exposure.viewId = viewId;
        exposure.data = data;
        mExposures.put(view, exposure);
    }

    /** Sends an exposure hit for every tagged view that is shown and not ignored. */
    public void refreshExposureData() {
        sendExposures(null, null);
    }

    public void refreshExposureData(String blockViewId) {
        sendExposures(blockViewId, null);
    }

    public void refreshExposureDataByViewId(String blockViewId, String viewId) {
        sendExposures(blockViewId, viewId);
    }

    private synchronized void sendExposures(String blockViewId, String viewId) {
        for (Map.Entry<View, Exposure> entry : new ArrayList<>(mExposures.entrySet())) {
            Exposure exposure = entry.getValue();
            if (!entry.getKey().isShown() || UTTeamWork.getInstance().isIgnoredForExposure(entry.getKey())
                    || (viewId != null && !viewId.equals(exposure.viewId))) {
                continue;
            }
            Map<String, String> hit = exposure.data != null ? new HashMap<>(exposure.data) : new HashMap<String, String>();
            if (blockViewId != null) {
                hit.put("block", blockViewId);
            }
            hit.put("viewId", exposure.viewId);
            hit.put(UTHitBuilders.FIELD_EVENT_ID, String.valueOf(EVENT_EXPOSURE));
            hit.put(UTHitBuilders.FIELD_ARG1, exposure.tag);
            send(hit);
        }
    }

    private static Map<String, String> singleton(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
