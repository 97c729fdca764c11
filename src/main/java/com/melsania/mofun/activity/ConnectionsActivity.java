/*
 * Shows two tabs, follows and fans, each backed by a fragment in a ViewPager. Both fragments
 * receive the intent's extras. The "isMe" flag in those extras decides whether the tab labels read
 * as the user's own lists or another user's. Selection stays in step both ways: swiping the pager
 * moves the tab through TabLayoutOnPageChangeListener, and selecting a tab moves the pager in
 * onTabSelected. Each tab uses a SuggestTabItemView whose text colour and indicator are switched
 * by selected and unselected.
 */
package com.melsania.mofun.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melsania.mofun.R;
import com.melsania.mofun.fragment.MineFollowFragment;
import com.melsania.mofun.fragment.MineFunsFragment;
import com.melsania.mofun.widget.dynamictab.forSuggestTab.DynamicTabAdapter;
import com.melsania.mofun.widget.dynamictab.forSuggestTab.SuggestTabItemView;
import com.melsania.sdk.analyticscenter.manager.AnalyticsActivityPresenter;
import com.google.android.material.tabs.TabLayout;

/**
 * *      desc   : 粉丝关注
 */
public class ConnectionsActivity extends MofunBaseActivity implements TabLayout.BaseOnTabSelectedListener {


    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private DynamicTabAdapter mFragmentPagerAdapter;
    /**
     * Keyed by page position: 0 is the follow list and 1 is the fans list.
     */
    private SparseArray<Fragment> mFragmentList = new SparseArray<>();

    @Override
    protected AnalyticsActivityPresenter.Mode getMode() {
        return AnalyticsActivityPresenter.Mode.UT_Fragment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connections);

        Bundle bundle = null;
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
        }

        //init
        mTabLayout = findViewById(R.id.connections_tablayout);
        mViewPager = findViewById(R.id.connections_viewpager);

        mViewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);

        mFragmentPagerAdapter = new DynamicTabAdapter(getSupportFragmentManager());
        mFragmentList = new SparseArray<>();
        mFragmentList.append(0, MineFollowFragment.newInstance(bundle));
        mFragmentList.append(1, MineFunsFragment.newInstance(bundle));
        mFragmentPagerAdapter.setFragmentList(mFragmentList);
        mViewPager.setAdapter(mFragmentPagerAdapter);

        // The listener is registered before the tabs are added, so it also sees the selection the
        // TabLayout makes when the first tab goes in.
        mTabLayout.addOnTabSelectedListener(this);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        // isMe defaults to true when there are no extras or the key is missing, so only an
        // explicit false switches to the other-user labels.
        boolean isMe = bundle == null || bundle.getBoolean("isMe", true);
        //设置tab内容
        String followFirst = getResources().getString(isMe?R.string.tab_name_mine_follow:R.string.tab_name_other_follow);
        String followSecond = getResources().getString(isMe?R.string.tab_name_mine_funs:R.string.tab_name_other_funs);
        // The first tab is styled as selected up front, matching the TabLayout, which selects the
        // first tab added to an empty layout.
        mTabLayout.addTab(createTab(followFirst, true), 0);
        mTabLayout.addTab(createTab(followSecond, false), 1);

        findViewById(R.id.connections_back).setOnClickListener(view -> finish());

        if(bundle!=null){
            // tabKey picks the starting tab and defaults to 0. Selecting it also moves the pager
            // through onTabSelected.
            int tabKey = bundle.getInt("tabKey",0);
            mTabLayout.getTabAt(tabKey).select();
        }


    }



    //创建指定的tab
    private TabLayout.Tab createTab(String title, boolean isSelected) {
        SuggestTabItemView suggestTabItemView = new SuggestTabItemView(this);
        suggestTabItemView.setText(title);
        if (isSelected) {
            selected(suggestTabItemView);
        } else {
            unselected(suggestTabItemView);
        }
        TabLayout.Tab tab = mTabLayout.newTab();
        // Each tab's own view gets a translucent background instead of the default.
        tab.view.setBackgroundColor(ContextCompat.getColor(this, R.color.translucent_background));

        return tab.setCustomView(suggestTabItemView);
    }



    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The custom view may be absent; selected and unselected then do nothing.
        SuggestTabItemView suggestTabItemView = (SuggestTabItemView) tab.getCustomView();
        selected(suggestTabItemView);
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        SuggestTabItemView suggestTabItemView = (SuggestTabItemView) tab.getCustomView();
        unselected(suggestTabItemView);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void selected(SuggestTabItemView suggestTabItemView) {
        if (null != suggestTabItemView) {
            suggestTabItemView.setTextColor(Color.parseColor("#3D80FF"));
            // Selected and unselected differ only in text colour and indicator visibility.
            // INVISIBLE keeps the indicator's layout space, so switching does not change the tab's
            // layout.
            suggestTabItemView.setIndicatorVisibility(View.VISIBLE);
        }
    }

    private void unselected(SuggestTabItemView suggestTabItemView) {
        if (null != suggestTabItemView) {
            suggestTabItemView.setTextColor(Color.parseColor("#D6D9DE"));
            suggestTabItemView.setIndicatorVisibility(View.INVISIBLE);
        }
    }
}
