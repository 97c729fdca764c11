package com.melsania.mofun.widget.pickerview.builder;

import android.content.Context;

import com.melsania.mofun.widget.pickerview.listener.OnOptionsSelectListener;
import com.melsania.mofun.widget.pickerview.view.OptionsPickerView;

/**
 * Builds an options picker (one column, or two where the second follows the first).
 */
public class OptionsPickerBuilder extends BasePickerBuilder<OptionsPickerBuilder> {

    public final OnOptionsSelectListener listener;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
