package com.melsania.mofun.widget.pickerview.listener;

import java.util.Date;

/**
 * The date a time picker shows, each time one of its wheels stops on a new row.
 */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
