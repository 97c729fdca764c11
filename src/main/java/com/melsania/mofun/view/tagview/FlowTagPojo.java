/*
 * Holds the display settings of one tag, read by FlowTagAdapter when it binds a tag view. Each
 * setter returns this, so a tag can be built in one chained expression. Numeric fields left at
 * zero mean "not set", and resource ids are drawable ids.
 */
package com.melsania.mofun.view.tagview;

public class FlowTagPojo {

    private String text;
    /**
     * Passed to TextView.setTextSize, which reads it as sp; 0 keeps the layout's size.
     */
    private float textSize;
    // 文字颜色
    private int textColor;
    // 字体样式
    private int textStyle;


    // 标签item图标
    private int imgResource;
    // 标签背景
    private int rootResource;

    // 文字左侧图标
    private int textLeftDrawable;


    private boolean isSelected;

    /**
     * Leaves text null and every number zero, so the adapter keeps the layout's text, hides the
     * image and clears the background and left icon.
     */
    public FlowTagPojo() {

    }

    public FlowTagPojo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public FlowTagPojo setText(String text) {
        this.text = text;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public FlowTagPojo setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getImgResource() {
        return imgResource;
    }

    /**
     * A drawable id set as the image view's background; 0 hides the image.
     */
    public FlowTagPojo setImgResource(int imgResource) {
        this.imgResource = imgResource;
        return this;
    }

    public float getTextSize() {
        return textSize;
    }

    public FlowTagPojo setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public int getRootResource() {
        return rootResource;
    }

    public FlowTagPojo setRootResource(int rootResource) {
        this.rootResource = rootResource;
        return this;
    }

    public int getTextLeftDrawable() {
        return textLeftDrawable;
    }

    public FlowTagPojo setTextLeftDrawable(int textLeftDrawable) {
        this.textLeftDrawable = textLeftDrawable;
        return this;
    }

    public int getTextStyle() {
        return textStyle;
    }

    /**
     * A Typeface style constant such as Typeface.BOLD, turned into a typeface with
     * Typeface.defaultFromStyle.
     */
    public FlowTagPojo setTextStyle(int textStyle) {
        this.textStyle = textStyle;
        return this;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public FlowTagPojo setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }
}
