/*
 * Builds a bar of tabs that switches fragments inside a content container of the hosting
 * FragmentActivity. Each addTab call inflates a tab view and registers it in mViewHolderList if it
 * is clickable. When the view is attached, it hides any existing fragments and shows the restored
 * tab or else the default one. A click goes to the listener if one is set; otherwise it goes to
 * showFragment, which hides the current fragment and adds or shows the target in a single
 * transaction, then restyles the tabs. Tabs must be added and the container id set before
 * attachment, and onRestoreInstanceState must run before attachment for the restored tab to win.
 */
package com.melsania.mofun.view.maintabbar.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melsania.mofun.R;
import com.melsania.mofun.view.maintabbar.ThemeUtils;
import com.melsania.mofun.view.maintabbar.bean.TabParam;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * A tab's title is also its fragment tag. Two tabs with equal titles therefore share one fragment
 * tag, and the lookups differ on which tab they return.
 */
public class MainTabBar extends LinearLayout implements View.OnClickListener {
    private ColorStateList mSelectedTextColor;
    private ColorStateList mNormalTextColor;
    private int mMainContentLayoutId;
    private FragmentActivity mFragmentActivity;
    /**
     * Only clickable tabs are stored here, and tabIndex is the position in this list. If an inert
     * tab was added in between, these indices differ from child view positions.
     */
    private List<ViewHolder> mViewHolderList;
    /**
     * Tag of the tab whose fragment is shown; null before the first selection and after
     * onAttachedToWindow resets it.
     */
    private String mCurrentTag;
    /**
     * Set by onRestoreInstanceState and cleared in onAttachedToWindow once a tab with that tag is
     * found.
     */
    private String mRestoreTag;

    private static final String KEY_CURRENT_TAG = "template.currentTag";

    private OnTabSelectedListener mTabSelectListener;

    private float mTabTextSize;
    /**
     * Index into mViewHolderList. An index past the end falls back to 0 when the view is attached.
     */
    private int mDefaultSelectedTab = 0;

    /**
     * Updated only after a transaction is committed in showFragment, so it stays 0 until the first
     * switch.
     */
    private int mCurrentSelectedTab;


    public MainTabBar(Context context) {
        this(context, null);
    }

    public MainTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Styled attributes are read by index: 2 is the normal color, 1 the selected color, 3 the
        // text size in pixels, and 0 the container id. A missing attribute yields null or 0.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MainTabBar, 0, 0);
        ColorStateList normalTab = typedArray.getColorStateList(2);
        ColorStateList selectedTab = typedArray.getColorStateList(1);
        mTabTextSize = typedArray.getDimensionPixelSize(3, 0);
        mMainContentLayoutId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        mNormalTextColor = normalTab != null ? normalTab : context.getResources().getColorStateList(R.color.tab_text_normal);
        if (selectedTab != null) {
            mSelectedTextColor = selectedTab;
        } else {

            // With no selected color attribute, the theme's colorPrimaryDark is used, or the normal
            // color when the theme does not define it.
            ThemeUtils.checkAppCompatTheme(context);
            TypedValue value = new TypedValue();
            // With resolveRefs true, a resource-backed value is loaded from its resource id;
            // otherwise the raw data is used as a color, and an unresolved attribute falls back to
            // the normal color.
            boolean resolved = context.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, value, true);
            int colorPrimaryResId = value.resourceId;
            if (colorPrimaryResId != 0) {
                mSelectedTextColor = context.getResources().getColorStateList(colorPrimaryResId);
            } else {
                mSelectedTextColor = resolved ? ColorStateList.valueOf(value.data) : mNormalTextColor;
            }
        }
        mViewHolderList = new ArrayList<>();

        // This is a plain instanceof check on the context, so a context that wraps the activity
        // also throws here.
        if (getContext() instanceof FragmentActivity) {
            mFragmentActivity = (FragmentActivity) getContext();
        } else {
            throw new RuntimeException("parent activity must is extends FragmentActivity");
        }
    }

    /**
     * The fragment argument overwrites any class already stored in pageParam. The same pageParam
     * object is kept in the holder, so later changes to it show through.
     */
    public void addTab(Class fragment, TabParam pageParam) {
        int tabViewResId = R.layout.comui_tab_view;
        if (pageParam.getTabViewResId() > 0) {
            tabViewResId = pageParam.getTabViewResId();
        }
        // Because an empty title becomes "default", two untitled tabs end up with the same tag.
        if (TextUtils.isEmpty(pageParam.getTitle())) {
            pageParam.setTitle("default");
        }
        // Inflated with no parent, so the root's XML layout params are dropped and replaced by the
        // weighted params below.
        View view = LayoutInflater.from(getContext()).inflate(tabViewResId, null);
        view.setFocusable(true);
        ViewHolder holder = new ViewHolder();
        holder.tabIndex = mViewHolderList.size();
        holder.pageParam = pageParam;
        holder.pageParam.setFragmentClass(fragment);
        holder.tag = pageParam.getTitle();
        // Views missing from a custom layout come back null. tabTitle and tabIcon are used here
        // without checks, and tabIconLayout is used when the tab is text-only; the other three are
        // null-checked later.
        holder.tabLayout = view.findViewById(R.id.tab_layout);
        holder.bottomLayout = view.findViewById(R.id.bottom_layout);
        holder.bottomView = view.findViewById(R.id.bottom_view);
        holder.tabIconLayout = view.findViewById(R.id.tab_icon_layout);
        holder.tabIcon = view.findViewById(R.id.tab_icon);
        holder.tabTitle = view.findViewById(R.id.tab_title);

        if (TextUtils.isEmpty(pageParam.getTitle())) {
            holder.tabTitle.setVisibility(INVISIBLE);
        } else {
            holder.tabTitle.setText(pageParam.getTitle());
        }
        if (mTabTextSize != 0) {
            holder.tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
        }
        if (mNormalTextColor != null) {
            holder.tabTitle.setTextColor(mNormalTextColor);
        }
        if (pageParam.getBackgroundColor() > 0) {
            view.setBackgroundResource(pageParam.getBackgroundColor());
        }
        if (pageParam.getNormalIcon() != null) {
            holder.tabIcon.setImageDrawable(pageParam.getNormalIcon());
        } else {
            holder.tabIcon.setVisibility(INVISIBLE);
        }
        if (pageParam.isOnlyText()) {
            holder.tabIconLayout.setVisibility(GONE);
        }
        // A tab is clickable and registered only if it has a fragment class and either both icons
        // or the text-only flag. Otherwise its view is still added but does nothing and cannot be
        // selected.
        if (pageParam.getNormalIcon() != null && pageParam.getSelectedIcon() != null && fragment != null) {
            view.setTag(holder);
            view.setOnClickListener(this);
            mViewHolderList.add(holder);
        } else if (pageParam.isOnlyText() && fragment != null) {
            view.setTag(holder);
            view.setOnClickListener(this);
            mViewHolderList.add(holder);
        }
        // Each child gets weight 1, so the tabs share the bar's length equally.
        LayoutParams carlp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1.0f);
        addView(view, carlp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These checks run on every attach, so the container id and at least one addTab call must
        // come first.
        if (mMainContentLayoutId == 0) {
            throw new RuntimeException("mFrameLayoutId Cannot be 0");
        }
        if (mViewHolderList.size() == 0) {
            throw new RuntimeException("mViewHolderList.size Cannot be 0, Please call addTab()");
        }
        // Hiding first clears fragments the manager already holds, for example after recreation.
        // Passing null restyles the previously current tab as normal and sets mCurrentTag to null,
        // so the showFragment call below is not skipped as a repeat.
        hideAllFragment();
        setCurrSelectedTabByTag(null);
        if (!TextUtils.isEmpty(mRestoreTag)) {
            for (ViewHolder tab : mViewHolderList) {
                if (TextUtils.equals(mRestoreTag, tab.tag)) {
                    mRestoreTag = null;
                    showFragment(tab);
                    return;
                }
            }
        }
        // no restorable tab: fall back to the default one
        showFragment(mViewHolderList.get(mDefaultSelectedTab < mViewHolderList.size() ? mDefaultSelectedTab : 0));
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // Only registered tabs carry a ViewHolder tag. A listener replaces the default switch
        // entirely, so it must call setCurrentSelectedTab(holder) itself to change the page.
        if (object != null && object instanceof ViewHolder) {
            ViewHolder tab = (ViewHolder) v.getTag();
            if (mTabSelectListener != null) {
                mTabSelectListener.onTabSelected(tab);
            } else {
                showFragment(tab);
            }
        }
    }

    private void showFragment(ViewHolder tab) {
        FragmentTransaction transaction = mFragmentActivity.getSupportFragmentManager().beginTransaction();
        // Besides detecting a repeat, this queues a hide of the current fragment on the same
        // transaction, so the hide and the show commit together.
        if (isFragmentShown(transaction, tab.tag)) {
            return;
        }
        // Tab visuals and mCurrentTag change only once the fragment is resolved; if it cannot be
        // created, the transaction is dropped uncommitted.
        Fragment fragment = mFragmentActivity.getSupportFragmentManager().findFragmentByTag(tab.tag);
        if (fragment == null) {
            fragment = getFragmentInstance(tab.tag, tab.pageParam.getArgs());
            if (fragment == null) {

                Log.e("== MainTabBarLog ==", "fragment == null");
                return;
            }
            transaction.add(mMainContentLayoutId, fragment, tab.tag);
        } else {
            transaction.show(fragment);
        }
        // Visuals and mCurrentTag change before the commit; the index field changes after it.
        setCurrSelectedTabByTag(tab.tag);
        transaction.commit();
        this.mCurrentSelectedTab = tab.tabIndex;
    }

    /**
     * Returns true only when tag already equals mCurrentTag. Otherwise it returns false and, if
     * the current fragment is visible, queues its hide on the caller's transaction.
     */
    private boolean isFragmentShown(FragmentTransaction transaction, String tag) {
        if (TextUtils.equals(tag, mCurrentTag)) {
            return true;
        }
        if (TextUtils.isEmpty(mCurrentTag)) {
            return false;
        }
        FragmentManager fragmentManager = mFragmentActivity.getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentByTag(mCurrentTag);
        if (currentFragment != null && !currentFragment.isHidden()) {
            transaction.hide(currentFragment);

        }
        return false;
    }

    /**
     * Makes one pass over the tabs, restyling the old tag as normal and the new tag as selected.
     * For example, going from "Home" to "Me" gives Home its normal icon and color with the bottom
     * view hidden, and gives Me its selected icon, color and backgrounds. Passing null only clears
     * the old tab.
     */
    private void setCurrSelectedTabByTag(String newTag) {
        if (TextUtils.equals(mCurrentTag, newTag)) {
            return;
        }
        for (ViewHolder holder : mViewHolderList) {
            if (TextUtils.equals(mCurrentTag, holder.tag)) {
                if (holder.tabIcon != null) {
                    holder.tabIcon.setImageDrawable(holder.pageParam.getNormalIcon());
                }
                holder.tabTitle.setTextColor(mNormalTextColor);
                // The background is reset only for tabs that define a selected background, so
                // other tabs keep their layout's own background.
                if (holder.pageParam.getSelectedLayoutBg() > 0 && holder.tabLayout != null) {
                    holder.tabLayout.setBackgroundResource(0);
                }
                if (holder.bottomLayout != null) {
                    holder.bottomLayout.setVisibility(View.GONE);
                }

            } else if (TextUtils.equals(newTag, holder.tag)) {
                if (holder.tabIcon != null) {
                    holder.tabIcon.setImageDrawable(holder.pageParam.getSelectedIcon());
                }
                holder.tabTitle.setTextColor(mSelectedTextColor);
                if (holder.pageParam.getSelectedLayoutBg() > 0 && holder.tabLayout != null) {
                    holder.tabLayout.setBackgroundResource(holder.pageParam.getSelectedLayoutBg());
                }

                // The bottom indicator needs a resource greater than 0 and both views present in
                // the layout. The deselect branch hides bottomLayout whether or not it was ever
                // shown.
                if (holder.pageParam.getSelectedBottomView() > 0 && holder.bottomLayout != null && holder.bottomView != null) {
                    holder.bottomLayout.setVisibility(View.VISIBLE);
                    holder.bottomView.setBackgroundResource(holder.pageParam.getSelectedBottomView());
                }
            }
        }
        mCurrentTag = newTag;
    }

    /**
     * Creates the fragment by reflection for the first tab whose tag matches. With no bundle, the
     * no-argument constructor is used. With a bundle, a public newInstance(Bundle) is invoked on a
     * freshly built instance, so the no-argument constructor is required in both cases. The five
     * reflection exceptions are printed and give null; any other exception propagates.
     */
    private Fragment getFragmentInstance(String currentTag, Bundle bundle) {
        Fragment fragment = null;
        for (ViewHolder tab : mViewHolderList) {
            if (!TextUtils.equals(currentTag, tab.tag)) {
                continue;
            }
            try {
                if (tab.pageParam.getFragmentClass() != null) {
                    if (bundle == null) {
                        fragment = (Fragment) Class.forName(tab.pageParam.getFragmentClass().getName()).newInstance();
                    } else {
                        Class<?> clazz = Class.forName(tab.pageParam.getFragmentClass().getName());
                        fragment = (Fragment) clazz.getMethod("newInstance", Bundle.class).invoke(clazz.newInstance(), bundle);
                    }
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            // Stops at the first tag match, so with duplicate titles the earliest tab's class is
            // the one created.
            break;
        }
        return fragment;
    }

    /**
     * Keeps looping after a match, so duplicate tags resolve to the last tab; returns null when
     * nothing matches.
     */
    public ViewHolder getTabBytag(String tag) {
        ViewHolder holder = null;
        for (ViewHolder tab : mViewHolderList) {
            if (TextUtils.equals(tag, tab.tag)) {
                holder = tab;
            }
        }
        return holder;
    }

    /**
     * Hides every visible fragment whose tag belongs to a registered tab, in one transaction that
     * is committed even when nothing was queued.
     */
    public void hideAllFragment() {
        if (mViewHolderList == null || mViewHolderList.size() == 0) {
            return;
        }
        FragmentManager fragmentManager = mFragmentActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (ViewHolder tab : mViewHolderList) {
            Fragment fragment = fragmentManager.findFragmentByTag(tab.tag);
            if (fragment != null && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * Tabs already drawn keep their current color until setCurrSelectedTabByTag restyles them on
     * the next switch.
     */
    public void setSelectedTabTextColor(ColorStateList selectedTextColor) {
        this.mSelectedTextColor = selectedTextColor;
    }

    public void setSelectedTabTextColor(int selectedTextColor) {
        mSelectedTextColor = ColorStateList.valueOf(selectedTextColor);
    }

    public void setTabTextColor(ColorStateList normalTextColor) {
        this.mNormalTextColor = normalTextColor;
    }

    public void setTabTextColor(int normalTextColor) {
        this.mNormalTextColor = ColorStateList.valueOf(normalTextColor);
    }

    /**
     * Overrides the container id read from XML; it must be set before the view is attached.
     */
    public void setFrameLayoutId(int frameLayoutId) {
        this.mMainContentLayoutId = frameLayoutId;
    }

    /**
     * Only stores the saved tag. It takes effect in onAttachedToWindow, so this must be called
     * before the bar is attached.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mRestoreTag = savedInstanceState.getString(KEY_CURRENT_TAG);
        }
    }

    /**
     * Stores null when no tab is selected yet; the restore path skips an empty tag.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_CURRENT_TAG, mCurrentTag);
    }

    public void setTabSelectListener(OnTabSelectedListener tabSelectListener) {
        this.mTabSelectListener = tabSelectListener;
    }

    /**
     * Negative values are ignored here; the upper bound is checked only when the view is attached.
     */
    public void setDefaultSelectedTab(int defaultSelectedTab) {
        if (defaultSelectedTab >= 0) {
            mDefaultSelectedTab = defaultSelectedTab;
        }
    }

    /**
     * Out-of-range indices are ignored without error.
     */
    public void setCurrentSelectedTab(int index) {
        if (index >= 0 && index < mViewHolderList.size()) {
            ViewHolder holder = mViewHolderList.get(index);
            showFragment(holder);
        }
    }

    /**
     * 根据holder的tag 切换tab
     */
    public void setCurrentSelectedTab(ViewHolder holder){
        showFragment(holder);
    }

    /**
     * Every tab whose key matches is shown in turn, each with its own commit, so the last match
     * ends up displayed.
     */
    public void setCurrentTabByPageKey(String key) {
        for (ViewHolder holder : mViewHolderList) {
            if (holder.pageParam.getTabUrl().equals(key)) {
                showFragment(holder);
            }
        }
    }

    /**
     * 内部使用，在所有tab都添加到mainTabBar后，设置默认展示的key
     */
    public void setDefaultSelectedTab(String key) {
        // The last matching tab wins; with no match, the earlier default is kept.
        for (ViewHolder holder : mViewHolderList) {
            if (holder.pageParam.getTabUrl().equals(key)) {
                mDefaultSelectedTab = holder.tabIndex;
            }
        }
    }

    public int getCurrentSelectedTab() {
        return mCurrentSelectedTab;
    }

    public ViewHolder getHolderByIndex(int index) {
        if (index < mViewHolderList.size() && index >= 0) {
            return mViewHolderList.get(index);
        }
        return null;
    }

    /**
     * Returns null when the stored index does not point to a registered tab.
     */
    public String getCurrentTabUrl() {
        if(getHolderByIndex(mCurrentSelectedTab)!= null && getHolderByIndex(mCurrentSelectedTab).pageParam != null){
            return getHolderByIndex(mCurrentSelectedTab).pageParam.getTabUrl();
        }
        return null;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(ViewHolder holder);
    }

    /**
     * One entry per registered tab. The view fields stay null when a custom layout lacks the
     * matching ids, and tag equals the tab's title.
     */
    public static class ViewHolder {
        public String tag;
        public LinearLayout tabLayout;
        public LinearLayout bottomLayout;
        public View bottomView;
        public LinearLayout tabIconLayout;
        public ImageView tabIcon;
        public TextView tabTitle;
        public int tabIndex;
        public TabParam pageParam;
    }
}
