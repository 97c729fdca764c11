/*
 * Pages a fixed list of prebuilt views. ViewPager asks instantiateItem for a page, which attaches
 * that view to the container and returns it as the page's key, and destroyItem detaches it again.
 */
package com.melsania.thanos.core.services.splash;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the guide: each page is one of the given views, added to the pager while it is shown.
 */
public class GuidePagerAdapter extends PagerAdapter {
    private final ArrayList<View> mViews;

    public GuidePagerAdapter(ArrayList<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        // A null list means zero pages, so instantiateItem is never reached with it.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This holds because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
