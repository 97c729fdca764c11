package com.melsania.mofun.widget.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Confirmed date of a time picker, with the view it was shown for (null when shown without one).
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
