/*
 * Drives two wheels from plain lists. The first wheel's adapter is set once per setPicker call,
 * while the second is rebuilt by linkSecond whenever the first wheel moves or a selection is
 * applied. select1 and select2 remember the last requested rows so setPicker can reapply them;
 * before any setPicker call they are only stored.
 */
package com.melsania.mofun.widget.pickerview.view;

import android.view.View;

import com.melsania.mofun.view.wheelview.adapter.ArrayWheelAdapter;
import com.melsania.mofun.view.wheelview.view.WheelView;
import com.melsania.mofun.widget.pickerview.builder.OptionsPickerBuilder;
import com.melsania.mofun.widget.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of options, or two where the second column lists options2.get(row of the first).
 * The selection set by setSelectOptions holds across setPicker (in either order), clamped to the
 * rows there are; submit reports the rows shown.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final WheelView wheel1;
    private final WheelView wheel2;
    private List<T> options1;
    private List<? extends List<T>> options2;
    private int select1;
    private int select2;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        // false means a dialog is used only when the context is not an Activity.
        super(builder, false);
        listener = builder.listener;
        wheel1 = addWheel();
        // Both wheels always exist; setPicker hides the second one when there is no second list.
        wheel2 = addWheel();
        // Passing the second wheel's current row keeps the same index in the new column. For
        // example, moving from row 0 to row 1 with the second wheel on 2 asks for row 2 of
        // options2.get(1).
        wheel1.setOnItemSelectedListener(index -> linkSecond(wheel2.getCurrentItem()));
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<? extends List<T>> options2) {
        this.options1 = options1;
        this.options2 = options2;
        wheel1.setAdapter(new ArrayWheelAdapter<>(options1));
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        setSelectOptions(select1, select2);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        select1 = option1;
        select2 = option2;
        if (options1 != null) {
            wheel1.setCurrentItem(option1);
            linkSecond(option2);
        }
    }

    private void linkSecond(int option2) {
        if (options2 != null) {
            int row = wheel1.getCurrentItem();
            // A first-column row with no matching list gets an empty second column, e.g. row 2
            // when options2 holds two lists.
            wheel2.setAdapter(new ArrayWheelAdapter<>(row < options2.size() ? options2.get(row) : new ArrayList<T>()));
            wheel2.setCurrentItem(option2);
        }
    }

    @Override
    protected void onSubmit(View clickView) {
        if (listener != null) {
            // There is no third column here, so the third value is always 0.
            listener.onOptionsSelect(wheel1.getCurrentItem(), options2 == null ? 0 : wheel2.getCurrentItem(), 0, clickView);
        }
    }
}
