package com.melsania.mofun.adapter.goal;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The tabs of a goal page (diaries, sign card, plant grass), one fragment per page.
 */
public class PartakePagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public PartakePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
