package com.melsania.mofun.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.melsania.mofun.R;

/**
 * Builds the loading view that screens and containers show while a page loads.
 */
public class LoadingViewCreater {

    public static View create(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.fcg_loadingview, null);
    }
}
