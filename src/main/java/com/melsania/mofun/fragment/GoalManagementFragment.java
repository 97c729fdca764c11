/*
 * A tab fragment that shows either the user's goal lists or an empty state with recommended goals,
 * choosing by login state and whether the user already has an objective. initViews decides which
 * layout to build and is rerun from onVisible and from a broadcast receiver registered on the
 * activity. The isInit counter, isHaveGoals and isLogin together decide whether a call rebuilds
 * the layout or only reloads the existing one. Either layout is placed into the single frameLayout
 * container through addView. The empty layout is attached only once its recommendation request
 * answers.
 */
package com.melsania.mofun.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.adapter.GoalMgmtEmptyGridAdapter;
import com.melsania.mofun.entity.GoalMgmtRecommendResult;
import com.melsania.mofun.entity.home.RecommendObjectiveDTO;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.mofun.net.URLContants;
import com.melsania.mofun.utils.StartUpUtils;
import com.melsania.mofun.widget.dynamictab.LazyFragment;
import com.melsania.sdk.logincenter.manager.ILoginCallback;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.utils.ToastUtil;
import com.melsania.thanos.utils.UIUitls;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The fields below are shared between initViews, onVisible and the network callbacks, all running
 * on the main thread.
 */
public class GoalManagementFragment extends LazyFragment implements View.OnClickListener {
    /**
     * Holds at most one child at a time, either the tab layout or the empty layout, because
     * addView clears it before adding.
     */
    private ViewGroup mContainer;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton titlePublish;
    private TextView titleName;
    private View emptyLayout;
    private Button setGoalBtn;
    private List<GoalMgmtListPageFragment> fragments;
    /**
     * True while the tab layout is the chosen layout; the network callbacks read it to avoid
     * attaching the empty layout after goals appeared.
     */
    private boolean isHaveGoals = false;
    private IntentFilter intentFilter;
    private GoalMgmtRefreshReceiver refreshReceiver;
    /**
     * Action that GoalMgmtRefreshReceiver listens for; any broadcast with it reruns initViews.
     */
    private final String ACTION = "com.melsania.mofun.goalmgmt.refresh";
    private boolean isLogin;
    /**
     * Counts initViews calls since the last rebuild: 0 forces a rebuild, and each call increments
     * it.
     */
    private int isInit;
    /**
     * Kept so that initViews can inflate layouts later, outside onCreateView.
     */
    private LayoutInflater mInflater;

    /**
     * Creates the fragment and attaches the given bundle as its arguments.
     */
    public static GoalManagementFragment newInstance(Bundle bundle) {
        GoalManagementFragment fragment = new GoalManagementFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_goalmanagement, container, false);
        mContainer = view.findViewById(R.id.frameLayout);
        titlePublish = view.findViewById(R.id.title_publish);
        titleName = view.findViewById(R.id.title_name);
        titlePublish.setOnClickListener(this);
        // On API levels above LOLLIPOP the header views get a 0.5dp elevation; on LOLLIPOP and
        // below a separate tab_shadow view is shown instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setElevation(mContainer, UIUitls.dp2px(getActivity(), 0.5f));
            ViewCompat.setElevation(titlePublish, UIUitls.dp2px(getActivity(), 0.5f));
            ViewCompat.setElevation(titleName, UIUitls.dp2px(getActivity(), 0.5f));
        } else {
            view.findViewById(R.id.tab_shadow).setVisibility(View.VISIBLE);
        }
        // Runs after the header views are bound, because initViews sets titleName and fills
        // mContainer.
        initViews();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter holds only ACTION, so the receiver reacts to nothing else.
        intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        refreshReceiver = new GoalMgmtRefreshReceiver();
        // Registered on the activity. It must be unregistered in onDestroy, or the receiver stays
        // registered after this fragment is gone.
        // The refresh action is sent by this app only; targetSdk 34 wants the receiver marked so.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(refreshReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(refreshReceiver, intentFilter);
        }
    }

    /**
     * Example: the first build leaves isInit at 1, so the first onVisible only raises it to 2.
     * Later visits with no goals see isInit above 1 and reload the recommendations.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        if (!isHaveGoals && isInit > 1) initViews();
        if (isInit == 1) isInit++;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshReceiver);
    }

    /**
     * Each broadcast reruns initViews, which rebuilds on a state change and otherwise reloads the
     * current content.
     */
    class GoalMgmtRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initViews();
        }
    }

    /**
     * Rebuilds only when isInit is 0; otherwise it refreshes the pages or the recommendations
     * already on screen.
     */
    private void initViews() {
        // A move to having goals, or a first observed login, resets isInit to 0 and so forces a
        // rebuild.
        if (ThaLogin.isLogin()) {
            if (1 == StartUpUtils.getExistUserObjective(getActivity(), ThaLogin.getUserInfo().getUserId())) {
                if (!isHaveGoals) isInit = 0;
                isHaveGoals = true;
            }
            if (!isLogin) {
                isInit = 0;
                isLogin = true;
            }
        } else {
            // Logging out after goals or a login were seen drops back to the empty layout through
            // a forced rebuild.
            if (isHaveGoals || isLogin) {
                isInit = 0;
                isHaveGoals = false;
            }
        }
        if (isInit == 0) {
            // A rebuild first removes the earlier tab layout's pages from the child fragments.
            if (viewPager != null) viewPager.setAdapter(null);
            // Goal layout: two list pages with PAST false and then PAST true, in that order, which
            // the refresh loop below relies on.
            if (isHaveGoals) {
                titleName.setText("");
                View view = mInflater.inflate(R.layout.fragment_goalmgmt_tab, mContainer, false);
                tabLayout = view.findViewById(R.id.tabBar);
                viewPager = view.findViewById(R.id.tab_container);
                // Keeps one page on each side alive, so both pages stay created while either is
                // shown.
                viewPager.setOffscreenPageLimit(1);
                // initTab posts its tab styling and runs it after setupWithViewPager and
                // setAdapter have created the tabs.
                initTab();
                tabLayout.setupWithViewPager(viewPager);
                fragments = new ArrayList<>();
                List<String> titls = new ArrayList<>();
                Bundle bundle = new Bundle();
                bundle.putBoolean("PAST", false);
                fragments.add(GoalMgmtListPageFragment.newInstance(bundle));
                titls.add("进行中");
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("PAST", true);
                fragments.add(GoalMgmtListPageFragment.newInstance(bundle2));
                titls.add("历史");
                // The pages are child fragments, so the pager uses the child fragment manager.
                PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments, titls);
                viewPager.setAdapter(pagerAdapter);
                // The goal layout is attached at once, unlike the empty layout.
                addView(view);
            } else {
                titleName.setText(getActivity().getResources().getString(R.string.goalmanagement_name));
                View view = mInflater.inflate(R.layout.fragment_goalmgmt_empty, mContainer, false);
                setGoalBtn = view.findViewById(R.id.setgoal_btn);
                setGoalBtn.setOnClickListener(this);
                emptyLayout = view;
                // The empty layout is not attached here; the request callbacks attach it when they
                // answer.
                getRecommendList(view);
            }
            // After a rebuild isInit is 1, which onVisible treats as the first visit.
            isInit++;
        } else {
            if (isHaveGoals) {
                boolean isPast = false;
                // The expected flag alternates false, true, so with the order built above both
                // pages match and each is refreshed.
                for (int i = 0; i < fragments.size(); i++) {
                    GoalMgmtListPageFragment fragment = fragments.get(i);
                    if (fragment.isPast() == isPast) fragment.refresh();
                    isPast = !isPast;
                }
            } else {
                // emptyLayout is null until an empty layout has been built, and then nothing is
                // reloaded.
                if (emptyLayout != null) {
                    getRecommendList(emptyLayout);
                }
            }
            isInit++;
        }
    }

    /**
     * Detaches the view from any earlier parent and empties the container first, so the same view
     * can be added again without an error.
     */
    private void addView(final View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (mContainer != null && mContainer.getChildCount() > 0) {
            mContainer.removeAllViews();
        }
        mContainer.addView(view);
    }


    /**
     * Both buttons follow the same steps and differ only in the analytics key and in which view is
     * disabled.
     */
    @Override
    public void onClick(View v) {
        Map<String, String> params = new HashMap<>();
        switch (v.getId()) {
            case R.id.setgoal_btn:
                // Disabled for the span of this call only; it is enabled again below before any
                // login screen returns.
                setGoalBtn.setEnabled(false);
                ThaAnalytics.onControlEvent(getPageName(), "create_target", params);
                if (!ThaLogin.isLogin()) {
                    // After a successful login the answer page opens; failure, cancel and logout
                    // do nothing.
                    ThaLogin.loginWithUi(new ILoginCallback() {
                        @Override
                        public void loginSuccess() {
                            openTargetAnswer();
                        }

                        @Override
                        public void loginFailed() {

                        }

                        @Override
                        public void loginCancel() {

                        }

                        @Override
                        public void logout() {

                        }
                    });
                } else {
                    openTargetAnswer();
                }
                // Enabled again right after loginWithUi returns, even while its login flow is
                // still pending.
                setGoalBtn.setEnabled(true);
                break;
            case R.id.title_publish:
                titlePublish.setEnabled(false);
                ThaAnalytics.onControlEvent(getPageName(), "create_target_plus", params);
                if (!ThaLogin.isLogin()) {
                    ThaLogin.loginWithUi(new ILoginCallback() {
                        @Override
                        public void loginSuccess() {
                            openTargetAnswer();
                        }

                        @Override
                        public void loginFailed() {

                        }

                        @Override
                        public void loginCancel() {

                        }

                        @Override
                        public void logout() {

                        }
                    });
                } else {
                    openTargetAnswer();
                }
                titlePublish.setEnabled(true);
                break;

        }
    }

    /**
     * Opens the target-answer page under the environment's base URL through the router.
     */
    private void openTargetAnswer() {
        Router.openURL(getActivity(), URLContants.getMofunBaseEnvUrl() + "/app/mofun-web/mofun-weex/pages/target-answer?wh_weex=false&_wx_appbar=true", null, false);
    }

    /**
     * The passed view is the empty layout; each callback fills it and attaches it only while
     * isHaveGoals is still false.
     */
    private void getRecommendList(View view) {
        MofunNet.getInstance().listRecommends(2, new MofunAbsCallback<GoalMgmtRecommendResult>() {
            @Override
            public void onSuccess(GoalMgmtRecommendResult goalMgmtRecommendResult) {
                // Drops the items whose type is not 1 before deciding whether to show the section.
                final List<RecommendObjectiveDTO> list = handleRecommendList(goalMgmtRecommendResult.getResult());
                if (list == null || list.size() == 0) {
                    view.findViewById(R.id.othergoal_layout).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.othergoal_layout).setVisibility(View.VISIBLE);
                    GridView otherGoalGrid = (GridView) view.findViewById(R.id.othergoal_grid);
                    List<RecommendObjectiveDTO> subList;
                    // Shows at most four items; for example, six kept items give a grid of the
                    // first four.
                    if (list.size() > 4) subList = list.subList(0, 4);
                    else subList = list;
                    otherGoalGrid.setAdapter(new GoalMgmtEmptyGridAdapter(getActivity(), subList));
                    otherGoalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                            final RecommendObjectiveDTO info = (RecommendObjectiveDTO) ((GridView) parent).getItemAtPosition(position);
                            Map<String, String> params = new HashMap<>();
                            // The reported index is 1-based, so the first cell logs "1".
                            params.put("index", String.valueOf(position + 1));
                            params.put("id", String.valueOf(info.eventId));
                            ThaAnalytics.onControlEvent(getPageName(), "target", params);
                            Intent detailIntent = new Intent(getActivity(), GoalDetailActivity.class);
                            detailIntent.putExtra("id", info.eventId);
                            getActivity().startActivity(detailIntent);
                        }
                    });
                }
                // Goals may have appeared while the request was running, and then the empty layout
                // stays detached.
                if (!isHaveGoals) addView(view);
            }

            // On a server failure the recommendation section is hidden but the empty layout is
            // still shown, with the error text from the response.
            @Override
            public void Failure(ApiResponse apiResponse) {
                view.findViewById(R.id.othergoal_layout).setVisibility(View.GONE);
                if (!isHaveGoals) addView(view);
                ToastUtil.showToast(getActivity(), apiResponse.errInfo);
            }

            @Override
            public void NetError() {
                if (!isAdded()) return; // left meanwhile
                view.findViewById(R.id.othergoal_layout).setVisibility(View.GONE);
                if (!isHaveGoals) addView(view);
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.common_str_neterr_msg));
            }
        });
    }

    /**
     * Filters the given list in place and returns that same list, or null when given null.
     * Example: types 1, 2, 1 leave the two items of type 1. The list's iterator must support
     * remove, or Iterator.remove throws UnsupportedOperationException.
     */
    private List<RecommendObjectiveDTO> handleRecommendList(List<RecommendObjectiveDTO> sourceList) {
        if (sourceList != null) {
            Iterator<RecommendObjectiveDTO> iterator = sourceList.iterator();
            while (iterator.hasNext()) {
                RecommendObjectiveDTO element = iterator.next();
                if (element.type != 1) {
                    iterator.remove();
                }
            }
        }
        return sourceList;
    }

    /**
     * Serves pages and titles by position from two lists that must have the same length; getCount
     * uses the page list.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        private List<GoalMgmtListPageFragment> fragments;

        private List<String> title;

        public PagerAdapter(FragmentManager fm, List<GoalMgmtListPageFragment> fragments, List<String> title) {
            super(fm);
            this.fragments = fragments;
            this.title = title;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title.get(position);
        }

    }

    /**
     * Replaces each tab's default view with view_goalmgmt_tab and keeps the custom views'
     * highlight in step with the selection.
     */
    private void initTab() {
        tabLayout.post(() -> {
            try {
                // The TabLayout's first child is the strip that holds one view per tab, so its
                // child count is the tab count.
                LinearLayout tabLayout = (LinearLayout) this.tabLayout.getChildAt(0);
                for (int i = 0; i < tabLayout.getChildCount(); i++) {
                    TabLayout.Tab tabAt = this.tabLayout.getTabAt(i);
                    if (tabAt == null) return;
                    CharSequence title = tabAt.getText();
                    tabAt.setCustomView(R.layout.view_goalmgmt_tab);
                    if (tabAt.getCustomView() == null) return;
                    View view = tabAt.getCustomView();
                    TextView tabTitle = view.findViewById(R.id.tab_title);
                    tabTitle.setText(title);
                    View indicator = view.findViewById(R.id.indicator);
                    // Only the selected tab is highlighted here; the others keep the layout's
                    // default look.
                    if (tabAt.isSelected()) {
                        tabTitle.setTextColor(getResources().getColor(R.color.color_3D80FF));
                        indicator.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Highlights the newly selected tab and greys out the one it replaced; a reselection
        // changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null)
                    return;
                TextView tabTitle = tab.getCustomView().findViewById(R.id.tab_title);
                tabTitle.setTextColor(getResources().getColor(R.color.color_3D80FF));
                View indicator = tab.getCustomView().findViewById(R.id.indicator);
                indicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null)
                    return;
                TextView tabTitle = tab.getCustomView().findViewById(R.id.tab_title);
                tabTitle.setTextColor(getResources().getColor(R.color.goal_tab__dis));
                View indicator = tab.getCustomView().findViewById(R.id.indicator);
                indicator.setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Page name passed with every analytics event in this fragment.
     */
    @Override
    protected String getPageName() {
        return "index_target_management";
    }
}
