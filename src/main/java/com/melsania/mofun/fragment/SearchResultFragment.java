/*
 * Shows search results for one keyword as two swipeable pages: target results from
 * SearchTargetFragment and diary results from SearchSignDiaryFragment. Both pages are built from
 * this fragment's own argument bundle. initView reads the keyword first, and if it is missing or
 * empty an error view is shown instead of the tabs. The tab strip and the ViewPager drive each
 * other: selecting a tab sets the pager item, and swiping the pager selects the matching tab. Each
 * tab carries a SuggestTabItemView, which selected and unselected restyle as the selection moves.
 */
package com.melsania.mofun.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melsania.mofun.R;
import com.melsania.mofun.view.ErrorViewCreater;
import com.melsania.mofun.widget.dynamictab.LazyFragment;
import com.melsania.mofun.widget.dynamictab.forSuggestTab.DynamicTabAdapter;
import com.melsania.mofun.widget.dynamictab.forSuggestTab.SuggestTabItemView;
import com.google.android.material.tabs.TabLayout;

public class SearchResultFragment extends LazyFragment implements TabLayout.BaseOnTabSelectedListener {
    private View rootView;
    private Context mContext;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private SparseArray<Fragment> mFragmentList;
    private DynamicTabAdapter mFragmentPagerAdapter;
    /**
     * Filled from the "keyword" argument in initView; a null or empty value stops any tabs or
     * pages from being built.
     */
    private String mKeyWord;

    public static SearchResultFragment newInstance(Bundle bundle) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        return initView();
    }

    /**
     * Returns either rootView holding the tabs and pager, or an error view when there is no
     * keyword; the error view's click callback runs initView again.
     */
    private View initView() {
        Bundle args = getArguments();
        if (args != null) {
            mKeyWord = args.getString("keyword");
        }
        if (TextUtils.isEmpty(mKeyWord)) {
            // Without a keyword neither child page could search, so the error view takes
            // rootView's place and nothing below is set up.
            return ErrorViewCreater.create(mContext, ErrorViewCreater.ErrorViewType.LOAD_ERROR, v -> initView());
        }
        mTabLayout = (TabLayout) rootView.findViewById(R.id.mofun_search_tablayout);
        mViewPager = (ViewPager) rootView.findViewById(R.id.mofun_search_viewpager);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mFragmentPagerAdapter = new DynamicTabAdapter(getChildFragmentManager());
        mFragmentList = new SparseArray<>();
        // Both pages get the same bundle, so they search the same keyword. Keys 0 and 1 match the
        // tab positions added further down.
        mFragmentList.append(0, SearchTargetFragment.newInstance(getArguments()));
        mFragmentList.append(1, SearchSignDiaryFragment.newInstance(getArguments()));
        mFragmentPagerAdapter.setFragmentList(mFragmentList);

        mViewPager.setAdapter(mFragmentPagerAdapter);
        // Registered before any tab exists, so TabLayout selecting the first added tab already
        // reaches onTabSelected, which styles it and shows page 0.
        mTabLayout.addOnTabSelectedListener(this);
        // Swipes select the matching tab; together with onTabSelected setting the pager item, tab
        // and page stay in step both ways.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        mTabLayout.addTab(createTab(getResources().getString(R.string.search_tab_name_target), true), 0);
        mTabLayout.addTab(createTab(getResources().getString(R.string.search_tab_name_diary), false), 1);
        return rootView;
    }

    /**
     * Styles the custom view from the selected flag before it is attached, and paints the tab's
     * own background view translucent.
     */
    private TabLayout.Tab createTab(String name, boolean selected) {
        SuggestTabItemView tabItemView = new SuggestTabItemView(getActivity());
        tabItemView.setText(name);
        if (selected) {
            selected(tabItemView);
        } else {
            unselected(tabItemView);
        }
        TabLayout.Tab tab = mTabLayout.newTab();
        tab.view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.translucent_background));
        return tab.setCustomView(tabItemView);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The cast holds for tabs built by createTab; a null custom view is skipped inside
        // selected.
        selected((SuggestTabItemView) tab.getCustomView());
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        unselected((SuggestTabItemView) tab.getCustomView());
    }

    /**
     * Tapping the tab that is already selected does nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Selected look: blue bold text with the indicator shown; unselected swaps these for grey
     * normal text with the indicator hidden.
     */
    private void selected(SuggestTabItemView view) {
        if (view != null) {
            view.setTextColor(Color.parseColor("#3D80FF"));
            view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            view.setIndicatorVisibility(View.VISIBLE);
        }
    }

    private void unselected(SuggestTabItemView view) {
        if (view != null) {
            view.setTextColor(Color.parseColor("#D6D9DE"));
            view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            view.setIndicatorVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    @Override
    protected String getPageName() {
        // Same page name that SearchTargetFragment returns.
        return "index_target";
    }
}
