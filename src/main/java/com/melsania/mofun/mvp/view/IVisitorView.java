/*
 * View contract that exposes two text views and two image views for a presenter to fill.
 */
package com.melsania.mofun.mvp.view;

import android.widget.ImageView;
import android.widget.TextView;

public interface IVisitorView {

    TextView getTvObjTitle();

    ImageView getIvPic();

    TextView getTvDesc();

    ImageView getIvTag();
}
