/*
 * Shows views that already exist, one per page, and attaches or detaches each as the pager needs
 * it.
 */
package com.melsania.mofun.adapter.im;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the emotion panel, one grid view per page.
 */
public class EmotionPagerAdapter extends PagerAdapter {

    private final List<? extends View> mViews;

    public EmotionPagerAdapter(List<? extends View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by the view instance itself, which instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // Adds the same stored instance each time, so a page must be removed before it is added
        // again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the view but keeps it in the list for later reuse.
        container.removeView((View) object);
    }
}
