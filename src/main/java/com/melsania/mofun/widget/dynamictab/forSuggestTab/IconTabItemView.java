/*
 * Tab item layout with a title and an icon, built by inflating activity_main_tab_item and adding
 * it as a single wrap-content child of this LinearLayout.
 */
package com.melsania.mofun.widget.dynamictab.forSuggestTab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melsania.mofun.R;

public class IconTabItemView extends LinearLayout {
    private TextView title;
    private ImageView icon;

    public IconTabItemView(Context context) {
        this(context, null);
    }

    public IconTabItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTabItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout is inflated without a parent, so the explicit wrap-content params are what
     * addView applies to it.
     */
    public void init() {

        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.activity_main_tab_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(view);
        title = view.findViewById(R.id.tab_item_tv);
        icon = view.findViewById(R.id.tab_item_icon);
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }
}
