/*
 * Collects the time picker's settings. TimePickerView keeps the builder itself and reads listener
 * and changeListener from it when events fire, while date, cyclic, type and dialog are used once
 * at construction.
 */
package com.melsania.mofun.widget.pickerview.builder;

import android.content.Context;

import com.melsania.mofun.widget.pickerview.listener.OnTimeSelectChangeListener;
import com.melsania.mofun.widget.pickerview.listener.OnTimeSelectListener;
import com.melsania.mofun.widget.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Builds a date/time picker. type names the wheels shown: year, month, day, hour, minute, second.
 */
public class TimePickerBuilder extends BasePickerBuilder<TimePickerBuilder> {

    public final OnTimeSelectListener listener;
    public OnTimeSelectChangeListener changeListener;
    public Calendar date;
    public boolean cyclic;
    public boolean dialog;
    /**
     * Indexed in wheel order, year first. TimePickerView reads six entries, so an array passed to
     * setType must have at least six. The default shows year, month and day.
     */
    public boolean[] type = {true, true, true, false, false, false};

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        changeListener = listener;
        return this;
    }

    /**
     * Null means the current time when the view is built.
     */
    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder isDialog(boolean dialog) {
        this.dialog = dialog;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
