/*
 * Home screen holding a tab strip and a pager whose tabs and pages are built by
 * DynamicSuggestTabStrategy. The search button opens SearchActivity. The publish button makes sure
 * the user is logged in before opening a web page. Both buttons record a control event under the
 * "index" page.
 */
package com.melsania.mofun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.SearchActivity;
import com.melsania.mofun.net.URLContants;
import com.melsania.mofun.widget.dynamictab.LazyFragment;
import com.melsania.mofun.widget.dynamictab.forSuggestTab.DynamicSuggestTabStrategy;
import com.melsania.mofun.widget.dynamictab.forSuggestTab.DynamicTabPojo;
import com.melsania.sdk.logincenter.manager.ILoginCallback;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

public class HomeFragment extends LazyFragment implements DynamicSuggestTabStrategy.OnTabItemClickListener {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private DynamicSuggestTabStrategy dynamicTab;
    private ImageView mofun_homepage_search;
    private ImageButton mofun_homepage_publish;

    public static HomeFragment newInstance(Bundle args) {
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mTabLayout = (TabLayout) view.findViewById(R.id.mofun_homepage_tablayout);
        mViewPager = (ViewPager) view.findViewById(R.id.mofun_homepage_viewpager);
        mofun_homepage_search = (ImageView) view.findViewById(R.id.mofun_homepage_search);
        mofun_homepage_publish = (ImageButton) view.findViewById(R.id.mofun_homepage_publish);

        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The child fragment manager is passed because the tab pages are fragments nested inside
        // this one.
        dynamicTab = new DynamicSuggestTabStrategy(getActivity(), mViewPager, mTabLayout, getChildFragmentManager());
        dynamicTab.setTabItemClickListener(this);
        // The click listener is attached before createTabStrategy builds the tabs.
        dynamicTab.createTabStrategy();

        // 添加按钮功能
        mofun_homepage_search.setOnClickListener((v) -> {
            Intent intent1 = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent1);
            ThaAnalytics.onControlEvent("index", "search", new HashMap<>());
        });
        mofun_homepage_publish.setOnClickListener((v) -> {
            // Only loginSuccess goes on to open the page; cancel, failure and logout do nothing.
            if (!ThaLogin.isLogin()) {
                ThaLogin.loginWithUi(new ILoginCallback() {
                    @Override
                    public void loginSuccess() {
                        openTargetAnswer();
                    }

                    @Override
                    public void loginCancel() {

                    }

                    @Override
                    public void loginFailed() {

                    }

                    @Override
                    public void logout() {

                    }
                });
            } else {
                openTargetAnswer();
            }
            // Runs right after the click is handled, so the event is recorded even when the login
            // is later cancelled or fails.
            ThaAnalytics.onControlEvent("index", "publish", new HashMap<>());
        });
        return view;
    }

    /**
     * Builds the full address by adding a fixed route with its query flags to the environment base
     * URL, then hands it to the router.
     */
    final void openTargetAnswer() {
        String route = "/app/mofun-web/mofun-weex/pages/target-answer?wh_weex=false&_wx_appbar=true";
        Router.openURL(getActivity(), URLContants.getMofunBaseEnvUrl() + route, null, false);
    }

    @Override
    public boolean onTabItemClick(DynamicTabPojo pojo, int position) {
        return false;
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    protected String getPageName() {
        return "index";
    }
}
