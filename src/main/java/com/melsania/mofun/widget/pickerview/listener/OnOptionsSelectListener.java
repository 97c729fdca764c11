package com.melsania.mofun.widget.pickerview.listener;

import android.view.View;

/**
 * Confirmed choice of an options picker: the row of each column (0 for a column not shown) and the
 * view the picker was shown for (null when shown without one).
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
