/*
 * Holds the look shared by the option and time pickers as public fields, which BasePickerView
 * reads while it builds its title bar and wheels. Subclasses pass themselves as B, so each
 * inherited setter returns the subclass type and can be chained straight into the subclass's own
 * setters.
 */
package com.melsania.mofun.widget.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.melsania.mofun.R;

/**
 * Settings shared by the option and time pickers; each setter returns the builder for chaining.
 * Sizes in sp except dividerWidth (px).
 */
public abstract class BasePickerBuilder<B extends BasePickerBuilder<B>> {

    /**
     * Used here for the default button texts, and kept so the picker views can create their
     * widgets with it.
     */
    public final Context context;
    public String cancelText;
    public String submitText;
    public String titleText = "";
    public int cancelColor = 0xFF057DFF;
    public int submitColor = 0xFF057DFF;
    public int titleBgColor = 0xFFF5F5F5;
    public int bgColor = Color.WHITE;
    public int dividerColor = 0xFFD5D5D5;
    public int dividerWidth = 1;
    public int textColorCenter = 0xFF2A2A2A;
    public int subCalSize = 17;
    public int contentTextSize = 18;
    public float lineSpacingMultiplier = 1.6f;

    /**
     * Needs a non-null context, because the cancel and submit defaults come from string resources
     * at construction. A later setter call overrides them.
     */
    protected BasePickerBuilder(Context context) {
        this.context = context;
        this.cancelText = context.getString(R.string.picker_cancel);
        this.submitText = context.getString(R.string.picker_submit);
    }

    /**
     * The cast holds because every subclass declares B as itself, e.g. OptionsPickerBuilder
     * extends BasePickerBuilder<OptionsPickerBuilder>.
     */
    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setCancelText(String text) {
        cancelText = text;
        return self();
    }

    public B setSubmitText(String text) {
        submitText = text;
        return self();
    }

    public B setTitleText(String text) {
        titleText = text;
        return self();
    }

    public B setCancelColor(int color) {
        cancelColor = color;
        return self();
    }

    public B setSubmitColor(int color) {
        submitColor = color;
        return self();
    }

    public B setTitleBgColor(int color) {
        titleBgColor = color;
        return self();
    }

    public B setBgColor(int color) {
        bgColor = color;
        return self();
    }

    public B setDividerColor(int color) {
        dividerColor = color;
        return self();
    }

    /**
     * Passed straight to each WheelView with no unit conversion on the way.
     */
    public B setDividerWidth(int px) {
        dividerWidth = px;
        return self();
    }

    public B setTextColorCenter(int color) {
        textColorCenter = color;
        return self();
    }

    /** Text size of the cancel and submit buttons. */
    public B setSubCalSize(int sp) {
        subCalSize = sp;
        return self();
    }

    /**
     * Converted from sp to pixels for each wheel in BasePickerView.addWheel, e.g. 18 at a scaled
     * density of 2 gives 36 px.
     */
    public B setContentTextSize(int sp) {
        contentTextSize = sp;
        return self();
    }

    public B setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        return self();
    }
}
