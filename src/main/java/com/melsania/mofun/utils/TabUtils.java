/*
 * Reaches into a TabLayout by reflection to narrow each tab's indicator. It reads the private
 * mTabStrip field to get the layout that holds the tab views. Each view then gets equal weight and
 * side margins that leave room only for the tab text, whose width is estimated as its character
 * count times a per-character size. sp2px converts that per-character size from sp to pixels.
 */
package com.melsania.mofun.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

/**
 * 通过反射改变tab指示器的宽度
 */
public class TabUtils {
    public static void setIndicator(TabLayout mTopNavigationTab, Context context, int margin) {
        Class<?> tabLayout = mTopNavigationTab.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // getDeclaredField looks only at fields declared on the runtime class; when it has no
        // mTabStrip, the tabs are left unchanged.
        if (tabStrip == null) {
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(mTopNavigationTab);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (llTab == null) {
            return;
        }
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Half of the width left after the estimated text width, e.g. a 300px tab with 4
            // characters at 30px each gives margins of (300 - 120) >> 1 = 90px; the tabs must
            // already be measured, because a width of 0 gives negative margins.
            int sideMargin = (child.getMeasuredWidth() - (int) mTopNavigationTab.getTabAt(i).getText().length() * TabUtils.sp2px(context, margin)) >> 1;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            params.leftMargin = sideMargin;
            params.rightMargin = sideMargin;
            child.setLayoutParams(params);
            child.invalidate();
        }


    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncation rounds to the nearest pixel: 15sp at scale 1.5 is 22.5,
        // plus 0.5 gives 23.
        return (int) (spValue * fontScale + 0.5f);
    }

}
