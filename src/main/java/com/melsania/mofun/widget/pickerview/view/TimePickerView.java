/*
 * Each wheel's adapter holds Integers, and a wheel's position is its value minus the range start.
 * value() reads the Integer back, and getTime builds a Date from all six wheels. fitDays resizes
 * the day wheel to the chosen year and month, and runs again whenever the year or month wheel
 * stops.
 */
package com.melsania.mofun.widget.pickerview.view;

import android.view.View;

import com.melsania.mofun.R;
import com.melsania.mofun.view.wheelview.adapter.ArrayWheelAdapter;
import com.melsania.mofun.view.wheelview.view.WheelView;
import com.melsania.mofun.widget.pickerview.builder.TimePickerBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Wheels for year (1900-2100), month, day, hour, minute and second; the builder's type says which
 * are shown, hidden ones keep the given date's value. The day wheel always has the days of the
 * chosen month (31 March moved to February becomes the 28th or 29th). Every stop reports the date
 * to the change listener; submit reports it to the select listener.
 */
public class TimePickerView extends BasePickerView {

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private final TimePickerBuilder builder;
    private final WheelView[] wheels = new WheelView[6];

    public TimePickerView(TimePickerBuilder builder) {
        // builder.dialog forces a Dialog; otherwise one is used only for a context that is not an
        // Activity.
        super(builder, builder.dialog);
        this.builder = builder;
        // Needs at least six labels, one per wheel in year-to-second order.
        String[] labels = context.getResources().getStringArray(R.array.picker_time_labels);
        int[][] ranges = {{START_YEAR, END_YEAR}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        int[] values = {date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH),
                date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND)};
        for (int i = 0; i < 6; i++) {
            final int field = i;
            wheels[i] = addWheel();
            wheels[i].setCyclic(builder.cyclic);
            wheels[i].setLabel(labels[i]);
            wheels[i].setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            wheels[i].setAdapter(new ArrayWheelAdapter<>(range(ranges[i][0], ranges[i][1])));
            // Position is value minus range start, e.g. year 2024 sits at index 124, and month 3
            // (Calendar's 2 plus one) at index 2.
            wheels[i].setCurrentItem(values[i] - ranges[i][0]);
            wheels[i].setOnItemSelectedListener(index -> {
                // Only year and month change how many days there are, so stops on the day, hour,
                // minute and second wheels skip fitDays.
                if (field < 2) {
                    fitDays();
                }
                if (builder.changeListener != null) {
                    // The builder is read at each stop, so a change listener set on it after build
                    // still gets called.
                    builder.changeListener.onTimeSelectChanged(getTime());
                }
            });
        }
        // The day wheel starts with 1 to 31. Setting the day again after fitDays puts the wheel
        // back on the given day in case the adapter was replaced.
        fitDays();
        wheels[2].setCurrentItem(values[2] - 1);
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }

    private int value(int field) {
        return (Integer) wheels[field].getAdapter().getItem(wheels[field].getCurrentItem());
    }

    private void fitDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        // clear() runs first so that only the year, the month and day 1 are set. getActualMaximum
        // then gives that month's length, e.g. 2024, month 2 gives 29.
        month.set(value(0), value(1) - 1, 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the adapter, and so the day shown, when the length is unchanged.
        if (wheels[2].getItemsCount() != days) {
            wheels[2].setAdapter(new ArrayWheelAdapter<>(range(1, days)));
        }
    }

    /** The date the wheels show. */
    public Date getTime() {
        Calendar c = Calendar.getInstance();
        // Cleared so that milliseconds are zero and every field comes from the wheels.
        c.clear();
        c.set(value(0), value(1) - 1, value(2), value(3), value(4), value(5));
        return c.getTime();
    }

    @Override
    protected void onSubmit(View clickView) {
        if (builder.listener != null) {
            builder.listener.onTimeSelect(getTime(), clickView);
        }
    }
}
