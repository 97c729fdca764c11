package com.melsania.mofun.widget.dynamictab.forSuggestTab;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Tab pages from a SparseArray of fragments, in key order. The array is kept, not copied: after
 * the owner changes it, notifyDataSetChanged() drops pages whose fragment was replaced.
 */
public class DynamicTabAdapter extends FragmentPagerAdapter {

    private SparseArray<Fragment> mFragmentList = new SparseArray<>();

    public DynamicTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragmentList(SparseArray<Fragment> fragmentList) {
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.valueAt(position);
    }

    @Override
    public int getCount() {
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragmentList.valueAt(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragmentList.indexOfValue((Fragment) object);
        return index < 0 ? POSITION_NONE : index;
    }
}
