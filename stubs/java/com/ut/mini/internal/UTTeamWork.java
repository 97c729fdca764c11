/*
 * Stand-in for the closed UT analytics SDK: views marked here are left out of exposure hits.
 */
package com.ut.mini.internal;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class UTTeamWork {
    private static final UTTeamWork sInstance = new UTTeamWork();
    private final Set<View> mIgnored = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<View, Boolean>()));

    public static UTTeamWork getInstance() {
        return sInstance;
    }

    public void setIgnoreTagForExposureView(View view) {
        mIgnored.add(view);
    }

    public void clearIgnoreTagForExposureView(View view) {
        mIgnored.remove(view);
    }

    public boolean isIgnoredForExposure(View view) {
        return mIgnored.contains(view);
    }
}
