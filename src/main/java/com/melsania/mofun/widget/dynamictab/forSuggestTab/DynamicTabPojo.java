/*
 * Holds one resolved tab: the fragment class and its Bundle args, the source tab url, the title,
 * normal and selected icons, and title colours and sizes. DynamicSuggestTabStrategy fills it from
 * JSON and reads it back when building and restyling tabs.
 */
package com.melsania.mofun.widget.dynamictab.forSuggestTab;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

public class DynamicTabPojo {
    /**
     * Raw Class checked by reflection; null means the tab could not be resolved and
     * getFragmentInstance returns no fragment.
     */
    private Class fragment;
    private String title;
    private Drawable normalIcon;
    private Drawable selectedIcon;
    /**
     * Passed to the fragment's newInstance(Bundle); hybrid tabs carry their page URL under the key
     * "url".
     */
    private Bundle args;
    private String tabUrl;

    // text config
    private int titleNormalColor;
    /**
     * The selected colour has a fixed default, while titleNormalColor is left at 0, which the
     * strategy treats as "use the TabLayout's default text colour".
     */
    private int titleSelectColor = Color.parseColor("#3D80FF");
    /**
     * Passed to TextView.setTextSize(float), so both sizes are read as scaled pixels.
     */
    private float titleSelectSize = 18;
    private float titleNormalSize = 18;

    public DynamicTabPojo() {
    }

    public float getTitleSelectSize() {
        return titleSelectSize;
    }

    public void setTitleSelectSize(float titleSelectSize) {
        this.titleSelectSize = titleSelectSize;
    }

    public float getTitleNormalSize() {
        return titleNormalSize;
    }

    public void setTitleNormalSize(float titleNormalSize) {
        this.titleNormalSize = titleNormalSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getNormalIcon() {
        return normalIcon;
    }

    public void setNormalIcon(Drawable normalIcon) {
        this.normalIcon = normalIcon;
    }

    public Drawable getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(Drawable selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public Bundle getArgs() {
        return args;
    }

    public void setArgs(Bundle args) {
        this.args = args;
    }

    public Class getFragmentClass() {
        return fragment;
    }

    public void setFragmentClass(Class fragment) {
        this.fragment = fragment;
    }

    public String getTabUrl() {
        return tabUrl;
    }

    public void setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl;
    }

    public int getTitleSelectColor() {
        return titleSelectColor;
    }

    public void setTitleSelectColor(int titleSelectColor) {
        this.titleSelectColor = titleSelectColor;
    }

    public int getTitleNormalColor() {
        return titleNormalColor;
    }

    public void setTitleNormalColor(int titleNormalColor) {
        this.titleNormalColor = titleNormalColor;
    }
}
