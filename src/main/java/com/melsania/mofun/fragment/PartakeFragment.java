/*
 * Drives a goal detail page that shows a collapsing app bar with a header chosen by the
 * objective's type, three tabbed child pages in a ViewPager, and a pull-to-refresh layout. The
 * objective arrives in the arguments; init reads it, initView builds the header, tabs, pager and
 * second title bar, and initListener wires the refresh, app bar, tab and click listeners. Refresh
 * and load-more are forwarded to whichever child page is current, while refresh and later resumes
 * also ask the host activity to reload. App bar scrolling swaps between two toolbars and restyles
 * them. Each child reports its first network load through setChildNetApistate, and once all three
 * have reported, load-more is configured from the diary page's state.
 */
package com.melsania.mofun.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.melsania.mofun.R;
import com.melsania.mofun.activity.GoalDetailActivity;
import com.melsania.mofun.activity.PersonalCenterActivity;
import com.melsania.mofun.activity.WriteDiaryActivity;
import com.melsania.mofun.adapter.goal.PartakePagerAdapter;
import com.melsania.mofun.base.BasePresenterFragment;
import com.melsania.mofun.entity.goal.GoalRole;
import com.melsania.mofun.entity.goal.GoalType;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.mvp.business.IDynamicView;
import com.melsania.mofun.mvp.business.MutiHeaderView;
import com.melsania.mofun.mvp.business.SingleHeaderView;
import com.melsania.mofun.mvp.presenter.PartakePresenter;
import com.melsania.mofun.mvp.view.IPartakeView;
import com.melsania.mofun.utils.GlideUtil;
import com.melsania.mofun.view.smartrefresh.api.RefreshLayout;
import com.melsania.mofun.view.smartrefresh.header.MofunHeader;
import com.melsania.mofun.view.smartrefresh.listener.OnLoadMoreListener;
import com.melsania.mofun.view.smartrefresh.listener.OnRefreshListener;
import com.melsania.thanos.core.framework.logger.ThaLog;
import com.melsania.thanos.core.services.analytics.ThaAnalytics;
import com.melsania.thanos.utils.UIUitls;
import com.melsania.thanos.utils.UrlUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for PartakePresenter and as its own refresh, load-more, app bar offset and
 * click listener.
 */
public class PartakeFragment extends BasePresenterFragment<IPartakeView, PartakePresenter>
        implements IPartakeView, OnRefreshListener, OnLoadMoreListener, AppBarLayout.OnOffsetChangedListener,View.OnClickListener {
    private static final String TAG = "PartakeFragment";
    /**
     * These three indexes match the order in which initTabLayout adds titles and initViewPager
     * adds pages, so a tab position, a pager position and an mFragments index all name the same
     * page.
     */
    public static final int DIARY_INDEX = 0;
    public static final int SIGNCARD_INDEX = 1;
    public static final int PLANTGRASS_INDEX = 2;
    /**
     * Read from the arguments in init and handed to the presenter, the header and every child
     * page.
     */
    private ObjectiveInfo objectiveInfo;
    /**
     * Set only when the host is a GoalDetailActivity; the refresh and resume paths check it for
     * null before using it.
     */
    private GoalDetailActivity mActivity;

    private RefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private RelativeLayout rlWriteDiary;
    /**
     * Created by getHeaderView to match the objective's type; it stays null until a header has
     * been built, and updateObjectiveInfoView returns early while it is null.
     */
    private IDynamicView headerViewWraper = null;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PartakePagerAdapter pagerAdapter;
    private List<Fragment> mFragments = new ArrayList<>(3);
    private List<String> mTabs = new ArrayList<>(3);
    /**
     * Screen height minus app bar height, measured once on the first layout pass; zero means it
     * has not been measured yet.
     */
    private int emptyHeight;
    private Toolbar toolbar1;
    private Toolbar toolbar2;
    private RelativeLayout rlHeader;
    private ImmersionBar immersionBar;
    private ImageView ivBack2;
    protected LinearLayout llUserInfo2;
    protected RoundedImageView ivAvatar2;
    protected TextView tvNick2,tvTitle2;
    private ImageView ivShare2;
    private View titleDividerLine;
    private RelativeLayout titleBarRoot2;
    /**
     * Starts at -1 so that the first callback, at offset 0, is not dropped by the duplicate check
     * in onOffsetChanged.
     */
    private int mCurVerticalOffset = -1;
    /**
     * Lets onResume skip the reload on the first resume, since the page has just been loaded.
     */
    private boolean isFirst = true;
    /**
     * Latches to true the first time all three children have reported, so the diary load-more
     * setup runs once.
     */
    private boolean allNetApiState = false;
    /**
     * One flag per child page, indexed by DIARY_INDEX, SIGNCARD_INDEX and PLANTGRASS_INDEX.
     */
    private boolean[] childNetApistate = new boolean[]{false, false, false};

    /**
     * The key "objective_info" must match the one init reads back.
     */
    public static PartakeFragment newInstance(ObjectiveInfo objectiveInfo) {
        PartakeFragment fragment = new PartakeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("objective_info", objectiveInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Child pages call this with their own index once their first request completes; an index
     * outside 0 to 2 throws ArrayIndexOutOfBoundsException. For example, reports for 2, then 0,
     * then 1 trigger the setup on the third call, and later calls change only the flag.
     */
    public void setChildNetApistate(int position) {
        childNetApistate[position] = true;
        if (!allNetApiState && childNetApistate[0] && childNetApistate[1] && childNetApistate[2]) {
            allNetApiState = true;
            // Index 0 is the diary page because initViewPager adds it first.
            Fragment fragment = mFragments.get(0);
            if(fragment instanceof DiaryFragment) {
                DiaryFragment diaryFragment = (DiaryFragment) fragment;
                // Marks no more data when the diary page reports none, so the footer does not
                // offer a load that would return nothing.
                refreshLayout.setNoMoreData(!diaryFragment.isHasMoreData());
                diaryFragment.setEnableLoadMore();
            }
        }
    }

    public boolean getChildNetApiState(int position) {
        return childNetApistate[position];
    }
    @Override
    public void init() {
        super.init();
        if (getActivity() != null && getActivity() instanceof GoalDetailActivity) {
            mActivity = (GoalDetailActivity) getActivity();
        }
        if (getArguments() != null) {
            // Uses the same key that newInstance wrote.
            objectiveInfo = getArguments().getParcelable("objective_info");
        }
    }

    @Override
    protected PartakePresenter createPresenter() {
        return new PartakePresenter(getActivity(), objectiveInfo);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_partake;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        appBarLayout = view.findViewById(R.id.app_bar);
        rlWriteDiary = view.findViewById(R.id.rlWriteDiary);
        MofunHeader mofunHeader = view.findViewById(R.id.mfHeader);
        // Sets 15 dp of padding on the refresh header, converted to pixels for this device.
        mofunHeader.setPadding(UIUitls.dp2px(mActivity, 15.0f), UIUitls.dp2px(mActivity, 15.0f));
        initTitleBar(view);
        // The tab layout must exist before initViewPager, because the pager's page-change listener
        // is bound to it.
        initTabLayout(view);
        changeHeaderView(view, objectiveInfo);
        initViewPager(view);
        initTitleBar2(view);
        // Index 0 matches the diary tab, which is the first one shown.
        changeWriteDiaryEntry(objectiveInfo, 0);
    }

    private void initTitleBar(View view) {
        toolbar1 = (Toolbar) view.findViewById(R.id.toolbar1);
        titleDividerLine = view.findViewById(R.id.titleDividerLine);
        // The divider stays hidden until the app bar is fully collapsed, at which point
        // showTitleBar shows it.
        titleDividerLine.setVisibility(View.GONE);
    }

    /**
     * Builds the header only when the objective and the user's objective are both present;
     * otherwise rlHeader is left empty and headerViewWraper stays null.
     */
    private void changeHeaderView(View view, ObjectiveInfo objectiveInfo) {
        if (rlHeader == null) {
            rlHeader = view.findViewById(R.id.rlHeader);
        }
        if (objectiveInfo == null || objectiveInfo.getObjective() == null || objectiveInfo.getUserObjective() == null) {
            return;
        }
        // getHeaderView throws NullPointerException for a type that is neither multiple nor
        // single, and this call does not catch it.
        View headerView = getHeaderView(objectiveInfo.getObjective().getType(), objectiveInfo.getUserObjective().getRole());
        if (headerView == null) {
            return;
        }
        // headerViewWraper was assigned inside getHeaderView, so it is non-null here and holds the
        // data before its view is attached.
        headerViewWraper.setData(objectiveInfo);
        rlHeader.addView(headerView);


    }

    private void initTabLayout(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tlTab);
        mTabs.add(getString(R.string.str_tab_diary));
        mTabs.add(getString(R.string.str_tab_signcard));
        mTabs.add(getString(R.string.str_tab_plantGrass));
        // initTab colors tab 0 as selected, matching this selection.
        initTab(tabLayout, mTabs);
        if (tabLayout.getTabAt(0)!=null)
            tabLayout.getTabAt(0).select();
    }

    private void initViewPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.vpPager);
        mFragments.add(DiaryFragment.newInstance(objectiveInfo));
        mFragments.add(SignCardFragment.newInstance(objectiveInfo));
        mFragments.add(PlantGrassFragment.newInstance(objectiveInfo));
        pagerAdapter = new PartakePagerAdapter(getChildFragmentManager(), mFragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps the tab strip in step with swipes; the reverse path, from a tab tap to the pager,
        // goes through onTabSelected in initListener.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With three pages, a limit of 2 keeps every page alive from any position, so each child
        // can load and report through setChildNetApistate without being visited first.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
    }

    private void initTitleBar2(View view) {
        toolbar2 = (Toolbar) view.findViewById(R.id.toolbar2);
        titleBarRoot2 = view.findViewById(R.id.titleBarRoot2);
        ivBack2 = view.findViewById(R.id.ivBack2);
        llUserInfo2 = view.findViewById(R.id.llUserInfo2);
        ivAvatar2 = view.findViewById(R.id.ivAvatar2);
        tvNick2 = view.findViewById(R.id.tvNick2);
        tvTitle2 = view.findViewById(R.id.tvTitle2);
        ivShare2 = view.findViewById(R.id.ivShare2);

    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        appBarLayout.addOnOffsetChangedListener(this);
        // Registers the measurement only while emptyHeight is still unmeasured.
        if (emptyHeight == 0) {
            // Measure the space left below the app bar once and pass it to the child pages
            appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if (appBarLayout.getViewTreeObserver().isAlive()) {
                            // Removing the listener makes the measurement run only once; the
                            // removal call requires API 16, hence the version check.
                            appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }

                    int screenHeight = UIUitls.getScreenHeight(getActivity());
                    int appBarHight = appBarLayout.getHeight();
                    // For example, with a 1920 px screen and a 700 px app bar, 1220 px is passed
                    // to each child as the height it has for its empty state.
                    emptyHeight = screenHeight - appBarHight;
                    if (mFragments != null && mFragments.size() > 0) {
                        for (Fragment fragment : mFragments) {
                            // Only children built on BasePresenterFragment receive the height.
                            if (fragment instanceof BasePresenterFragment) {
                                ((BasePresenterFragment) fragment).onUpdaEmptyHeight(emptyHeight);
                            }
                        }
                    }

                }
            });
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ThaLog.d(TAG, "onTabSelected " + tab.getPosition());
                viewPager.setCurrentItem(tab.getPosition());
                // The sign card page never pages, so load-more is switched off there and back on
                // for the other two pages.
                refreshLayout.setEnableLoadMore(tab.getPosition() != SIGNCARD_INDEX);
                tabSelectChanged(tab, true);
                // The write-diary entry depends on the tab as well as the role, so it is
                // recomputed on every switch.
                changeWriteDiaryEntry(objectiveInfo, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ThaLog.d(TAG, "onTabUnselected " + tab.getPosition());
                tabSelectChanged(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ThaLog.d(TAG, "onTabReselected " + tab.getPosition());
                // Reapplies the selected style in case the custom view lost it.
                tabSelectChanged(tab, true);
            }
        });
        rlWriteDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The diary screen needs the objective's id and name, so a tap does nothing
                // without them.
                if (objectiveInfo == null || objectiveInfo.getObjective() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WriteDiaryActivity.class);
                intent.putExtra(WriteDiaryActivity.OBJECTIVEID, objectiveInfo.getObjective().getId());
                intent.putExtra(WriteDiaryActivity.OBJECTIVENAME, objectiveInfo.getObjective().getName());
                jumpToActivity(intent);

                if (getActivity() instanceof GoalDetailActivity) {
                    Map<String, String> map = new HashMap<>();
                    // Sends the objective id as a string, or an empty string if it has gone
                    // missing.
                    map.put("id", objectiveInfo!=null&&objectiveInfo.getObjective()!=null?String.valueOf(objectiveInfo.getObjective().getId()):"");
                    ThaAnalytics.onControlEvent(((GoalDetailActivity) getActivity()).getAnalyticsPageName(),"write_diary",map);
                }
            }
        });
        ivBack2.setOnClickListener(this);
        ivShare2.setOnClickListener(this);
        // onClick treats llUserInfo and llUserInfo2 alike, both opening the creator's personal
        // center.
        setUserInfoClickListener(this);
        llUserInfo2.setOnClickListener(this);
    }

    @Override
    protected String getPageName() {
        return "target_detail";
    }

    @Override
    public void onResume() {
        super.onResume();
        ThaLog.d(TAG, "onResume isFirst:" + isFirst);
        FragmentActivity activity = getActivity();
        // Tells the activity on every resume that the page is ready.
        if (activity instanceof GoalDetailActivity) {
            ((GoalDetailActivity) activity).onDataComplete();
        }
        // Later resumes, for example on returning from the diary screen, reload the activity's
        // data, while the first resume is skipped.
        if (!isFirst && mActivity != null) {
                mActivity.getDataForUnLoading();
        }
        isFirst = false;
    }

    /**
     * Inflates one custom tab view per title with wrap-content width and styles the first tab as
     * selected. If a custom view cannot be set, it returns at once and leaves the remaining titles
     * without tabs.
     */
    private void initTab(TabLayout tabLayout, List<String> mTabs) {
        for (int i = 0; i < mTabs.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.view_goalmgmt_tab, tab.view, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(params);
            tab.setCustomView(view);
            if (tab.getCustomView() == null) {
                return;
            }
            View customView = tab.getCustomView();
            TextView tvTab = customView.findViewById(R.id.tab_title);
            tvTab.setText(mTabs.get(i));
            View indicator = customView.findViewById(R.id.indicator);
            if (i == 0) {
                tvTab.setTextColor(getResources().getColor(R.color.color_3D80FF));
                indicator.setVisibility(View.VISIBLE);
            }
            tabLayout.addTab(tab);
        }
    }

    /**
     * Colors the title and shows the indicator for the selected tab; unselected tabs use
     * INVISIBLE, so the indicator keeps its space and the layout does not shift.
     */
    private void tabSelectChanged(TabLayout.Tab tab, boolean isSelected) {
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView tvTab = customView.findViewById(R.id.tab_title);
        tvTab.setTextColor(isSelected ? getResources().getColor(R.color.color_3D80FF) : getResources().getColor(R.color.goal_tab__dis));
        View indicator = customView.findViewById(R.id.indicator);
        indicator.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The cast requires that every page is a BasePresenterFragment, and it throws
        // ClassCastException otherwise.
        BasePresenterFragment fragment = (BasePresenterFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        fragment.onLoadMore(refreshLayout);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        BasePresenterFragment fragment = (BasePresenterFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        fragment.onRefresh(refreshLayout);
        if (mActivity != null) {
            mActivity.getDataForUnLoading();
        }
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public IDynamicView getHeaderView() {
        return headerViewWraper;
    }

    /**
     * Picks MutiHeaderView for multiple-person goals and SingleHeaderView for single goals, stores
     * it in headerViewWraper, and returns the view it creates inside rlHeader. Any other type is
     * logged and raises NullPointerException.
     */
    private View getHeaderView(int objectiveType, int roleCode) {

        if (objectiveType == GoalType.MULTIPLE.getValue()) {
            headerViewWraper = new MutiHeaderView(getActivity());
        }
        else if (objectiveType == GoalType.SINGLES.getValue()) {
            headerViewWraper = new SingleHeaderView(getActivity());
        }
        else {
            ThaLog.e(TAG, "getHeaderView objective not exist!");
            throw new NullPointerException();
        }
        return headerViewWraper.createView(rlHeader);
    }

    /**
     * Shows the entry only for a creator or player who may post, and not on the plant grass tab.
     * For example, a player with posting allowed sees it on index 0 or 1, but it is hidden on
     * index 2.
     */
    private void changeWriteDiaryEntry(ObjectiveInfo objectiveInfo, int index) {
        boolean bShow = true;
        if (objectiveInfo == null || objectiveInfo.getUserObjective() == null) {
            bShow = false;
        }
        else {
            if ((GoalRole.CREATOR.getValue() == objectiveInfo.getUserObjective().getRole()
                    || GoalRole.PLAYER.getValue() == objectiveInfo.getUserObjective().getRole())
                    && objectiveInfo.getUserObjective().isCanPost()
                    && index != PLANTGRASS_INDEX) {
                bShow = true;
            }
            else {
                bShow = false;
            }
        }
        rlWriteDiary.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initImmersionBar() {
        // Kept in a field so that showTitleBar and showTitleBar2 can switch the status bar font
        // color later.
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar().init();
    }

    /**
     * An offset of 0 means the app bar is fully expanded and the second toolbar is shown; any
     * other offset shows the first toolbar, with its title once the app bar is fully collapsed.
     * For example, with a range of 500, an offset of -500 shows the title, while -200 leaves the
     * toolbar transparent.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Skips repeated callbacks for the same offset, which would otherwise restyle the bars
        // again.
        if (mCurVerticalOffset == verticalOffset) {
            return;
        }
        mCurVerticalOffset = verticalOffset;
        int absOffset = Math.abs(verticalOffset);
        int totalScrollRange = appBarLayout.getTotalScrollRange();

        if (verticalOffset == 0) {
            showTitleBar2(objectiveInfo);
        }
        else {
            showTitleBar(absOffset == totalScrollRange, objectiveInfo);
        }
    }

    /**
     * When fully collapsed, it shows a white bar with dark icons, dark status bar text, the
     * divider and the title. Partway through, the bar is transparent with white icons and no
     * title.
     */
    private void showTitleBar(boolean isShowTitleText, ObjectiveInfo objectiveInfo) {
        toolbar1.setVisibility(View.VISIBLE);
        toolbar2.setVisibility(View.GONE);
        immersionBar.statusBarDarkFont(isShowTitleText).init();
        toolbar1.setBackgroundColor(getResources().getColor(isShowTitleText ? R.color.color_FFFFFF : android.R.color.transparent));
        if (!isShowTitleText) {
            setTitleBarBgColor(android.R.color.transparent);
        }
        titleDividerLine.setVisibility(isShowTitleText ? View.VISIBLE : View.GONE);
        setBackImage(isShowTitleText ? R.mipmap.ic_back : R.mipmap.ic_back_white);
        setShareImage(isShowTitleText ? R.mipmap.ic_share : R.mipmap.ic_share_white);
        String title = "";
        if (objectiveInfo != null && objectiveInfo.getObjective() != null) {
            title = objectiveInfo.getObjective().getName();
        }
        // The title appears only when the bar is fully collapsed and the objective has a non-empty
        // name.
        setTitle(isShowTitleText && !TextUtils.isEmpty(title) ? title : "");

        // For single goals, the creator's avatar and nickname show only while the bar is not fully
        // collapsed; the empty strings clear them once it is.
        if (objectiveInfo != null && objectiveInfo.getObjective() != null
                && GoalType.SINGLES.getValue() == objectiveInfo.getObjective().getType()
                && objectiveInfo != null && objectiveInfo.getCreator() != null) {
            String avatarUrl = "";
            String userName = "";
            if (!isShowTitleText) {
                avatarUrl = objectiveInfo.getCreator().getUserPicture();
                userName = objectiveInfo.getCreator().getUserNick();
            }
            setUserInfo(avatarUrl, userName);
        }
    }

    /**
     * Used when fully expanded: dark status bar text is turned off and, for single goals, the
     * creator row on the second toolbar is filled in.
     */
    private void showTitleBar2(ObjectiveInfo objectiveInfo) {
        toolbar1.setVisibility(View.GONE);
        toolbar2.setVisibility(View.VISIBLE);
        immersionBar.statusBarDarkFont(false).init();
        if (objectiveInfo != null && objectiveInfo.getObjective() != null
                && GoalType.SINGLES.getValue() == objectiveInfo.getObjective().getType()
                && objectiveInfo != null && objectiveInfo.getCreator() != null) {
            String avatarUrl = objectiveInfo.getCreator().getUserPicture();
            String userName = objectiveInfo.getCreator().getUserNick();
            setUserInfo2(avatarUrl, userName);
        }
    }

    @Override
    public void onClick(View view) {
        // The ids ivBack2, ivShare2 and llUserInfo2 belong to the second toolbar; llUserInfo is
        // the matching row on the first one.
        switch (view.getId()) {
            case R.id.ivBack2:
                onBack();
                break;
            case R.id.ivShare2:
                onShare();
                break;
            case R.id.llUserInfo:
            case R.id.llUserInfo2:
                if (objectiveInfo != null&& objectiveInfo.getCreator() != null){
                    String userId = String.valueOf(objectiveInfo.getCreator().getUserId());
                    goToPersonnalCenter(getActivity(),userId);
                }else {
                    ThaLog.i(TAG, "go user detail error! " + (objectiveInfo!=null? objectiveInfo.toString():"objectiveInfo is null!"));
                }
                break;
            default:
                break;
        }

    }

    /**
     * The personal center screen reads the user id from the "id" extra.
     */
    private void goToPersonnalCenter(Context context, String userId) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("id", userId);
        jumpToActivity(intent);
    }

    /**
     * Hides the creator row only when both the avatar and the name are empty. The avatar URL is
     * requested at 31 by 31 and falls back to the default avatar while loading or on error.
     */
    private void setUserInfo2(String avatarUrl, String userName) {

        if (llUserInfo2 != null) {
            llUserInfo2.setVisibility(TextUtils.isEmpty(avatarUrl) && TextUtils.isEmpty(userName) ? View.GONE : View.VISIBLE);
        }
        if (ivAvatar2 != null) {
            String avatar = UrlUtils.ossUrlWraper(getActivity(), avatarUrl, 31, 31);
            GlideUtil glideUtil = new GlideUtil();
            glideUtil.showRoundedImage(getActivity(), avatar, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default, ivAvatar2);
        }
        if (tvNick2 != null)
            tvNick2.setText(userName);
    }

    @Override
    public void updateObjectiveInfoView(ObjectiveInfo objectiveInfo) {
        // Called right after the fragment's (asynchronous) commit, before its views exist; it then
        // builds them from the same objective.
        if (headerViewWraper == null) return;
        headerViewWraper.setData(objectiveInfo);
        // Share is shown only when the objective has a non-empty share id.
        boolean shareVisible = false;
        if (objectiveInfo != null && objectiveInfo.getObjective() != null
                && !TextUtils.isEmpty(objectiveInfo.getObjective().getShareId())) {
            shareVisible = true;
        }
        // Applies to the share button on the first toolbar, while the next lines update the second
        // toolbar's button.
        setShareVisible(shareVisible);
        if(ivShare2!=null)
            ivShare2.setVisibility(shareVisible?View.VISIBLE:View.GONE);
        // Only the sign card page is given the new objective; the diary and plant grass pages are
        // not updated here.
        if (mFragments != null && mFragments.size() > 0) {
            for (Fragment fragment : mFragments) {
                if (fragment != null && fragment instanceof SignCardFragment) {
                    SignCardFragment signCardFragment = (SignCardFragment) fragment;
                    signCardFragment.updateData(objectiveInfo);
                }
            }
        }
    }

    @Override
    public void onShare() {
        super.onShare();
        FragmentActivity activity = getActivity();
        if(activity == null){
            ThaLog.i(TAG,"share activity is null!");
            return;
        }
        if(activity instanceof GoalDetailActivity){
            GoalDetailActivity goalDetailActivity = (GoalDetailActivity) activity;
            goalDetailActivity.clickShare();
        }
    }

    /**
     * Returns zero until the first layout pass has measured the space.
     */
    public int getEmptyHeight() {
        return emptyHeight;
    }

    /**
     * Null-safe so it can be called before initView has found the refresh layout.
     */
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }
}
