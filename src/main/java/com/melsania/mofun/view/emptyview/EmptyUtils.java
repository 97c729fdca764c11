/*
 * Static helpers for the empty-view code: resource lookups that treat an id of zero or below as
 * absent and return null, and a text-size setter.
 */
package com.melsania.mofun.view.emptyview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * Empty 类，主要封装了关于 Empty 的工具
 */
@SuppressLint("ResourceType")
final class EmptyUtils {

    static Drawable getDrawable(Context context, @DrawableRes int resId) {
        return resId <= 0 ? null : ContextCompat.getDrawable(context, resId);
    }

    static String getString(Context context, @StringRes int resId) {
        return resId <= 0 ? null : context.getString(resId);
    }

    static void setTextSize(TextView textView, float size) {
        // Takes the size in raw pixels, with no sp or dp scaling applied.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

}
