/*
 * Holds the settings for one bottom tab: its title, colors, icons, background resources, the
 * fragment class and arguments it opens, and a key used to look the tab up. Every setter except
 * setSelectedBottomView returns this, so calls can be chained. MainTabBar.addTab takes one
 * instance per tab and also changes it, writing the fragment class and replacing an empty title.
 */
package com.melsania.mofun.view.maintabbar.bean;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class TabParam {
    /**
     * A resource id rather than a color value: MainTabBar passes it to setBackgroundResource, and
     * only when it is greater than 0.
     */
    private int backgroundColor = android.R.color.white;
    private String title;
    private int titleSelectColor = Color.RED;
    private int titleNormalColor = 0xff666666;
    private Drawable normalIcon;
    private Drawable selectedIcon;
    /**
     * When non-null, MainTabBar builds the fragment through a public newInstance(Bundle) method
     * instead of the no-argument constructor alone.
     */
    private Bundle args;

    /**
     * Key matched by MainTabBar.setCurrentTabByPageKey and setDefaultSelectedTab(String). Both
     * call equals on it for every registered tab, so it must be non-null on each of them.
     */
    private String tabUrl;
    /**
     * Raw type: the setter accepts any Class, and the getter's narrower Fragment type is only an
     * unchecked view of the same value.
     */
    private Class fragmentClass;
    /**
     * Layout resource inflated for this tab; 0 or less selects the default tab layout. A custom
     * layout needs the same child ids, at least tab_title, tab_icon and tab_icon_layout.
     */
    private int tabViewResId;
    /**
     * Drawable resource put on tab_layout while the tab is selected and cleared to 0 when it is
     * deselected; used only when greater than 0.
     */
    private int selectedLayoutBg;
    /**
     * Hides the icon area and lets a tab with no icons still become clickable, as long as it has a
     * fragment class.
     */
    private boolean isOnlyText;

    /**
     * Background resource for bottom_view, which is shown only while the tab is selected and only
     * when this value is greater than 0.
     */
    private int selectedBottomView;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public TabParam setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public TabParam setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getTitleSelectColor() {
        return titleSelectColor;
    }

    public TabParam setTitleSelectColor(int titleSelectColor) {
        this.titleSelectColor = titleSelectColor;
        return this;
    }


    public int getTitleNormalColor() {
        return titleNormalColor;
    }

    public TabParam setTitleNormalColor(int titleNormalColor) {
        this.titleNormalColor = titleNormalColor;
        return this;
    }

    public Drawable getNormalIcon() {
        return normalIcon;
    }

    public TabParam setNormalIcon(Drawable normalIcon) {
        this.normalIcon = normalIcon;
        return this;
    }

    public Drawable getSelectedIcon() {
        return selectedIcon;
    }

    public TabParam setSelectedIcon(Drawable selectedIcon) {
        this.selectedIcon = selectedIcon;
        return this;
    }

    public Bundle getArgs() {
        return args;
    }

    public TabParam setArgs(Bundle args) {
        this.args = args;
        return this;
    }

    public String getTabUrl() {
        return tabUrl;
    }

    public TabParam setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl;
        return this;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public TabParam setFragmentClass(Class<?> fragmentClass) {
        this.fragmentClass = fragmentClass;
        return this;
    }

    public int getTabViewResId() {
        return tabViewResId;
    }

    public TabParam setTabViewResId(int tabViewResId) {
        this.tabViewResId = tabViewResId;
        return this;
    }

    public int getSelectedLayoutBg() {
        return selectedLayoutBg;
    }

    public TabParam setSelectedLayoutBg(int selectedLayoutBg) {
        this.selectedLayoutBg = selectedLayoutBg;
        return this;
    }


    public boolean isOnlyText() {
        return isOnlyText;
    }

    public TabParam setOnlyText(boolean onlyText) {
        isOnlyText = onlyText;
        return this;
    }

    public int getSelectedBottomView() {
        return selectedBottomView;
    }

    public void setSelectedBottomView(int selectedBottomView) {
        this.selectedBottomView = selectedBottomView;
    }
}
