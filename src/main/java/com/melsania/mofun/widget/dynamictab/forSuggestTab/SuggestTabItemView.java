/*
 * Custom tab view used by DynamicSuggestTabStrategy, made of a title TextView and an indicator
 * view. The strategy switches between selected and normal styles through its setters for text,
 * colour, size and indicator visibility.
 */
package com.melsania.mofun.widget.dynamictab.forSuggestTab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsania.mofun.R;

public class SuggestTabItemView extends LinearLayout {

    private TextView mTextView;
    private View     mIndicator;

    public SuggestTabItemView(Context context) {
        super(context);
        // Passing this as the root attaches the layout's views to this LinearLayout and returns
        // this, so the wrap-content params below are set on this view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_suggest_tab_item, this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTextView = (TextView) view.findViewById(R.id.suggest_tab_title_view);
        mIndicator = view.findViewById(R.id.suggest_tab_indicator_view);
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setIndicatorVisibility(int visibility) {
        mIndicator.setVisibility(visibility);
    }

    public ColorStateList getTextColor() {
        return mTextView.getTextColors();
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public float getTextSize() {
        return mTextView.getTextSize();
    }

    /**
     * The size is passed to TextView.setTextSize(float), which treats it as scaled pixels, while
     * getTextSize returns raw pixels.
     */
    public void setTextSize(float size) {
        mTextView.setTextSize(size);
    }

    public void setTypeface(Typeface textFont) {
        mTextView.setTypeface(textFont);
    }
}
