package com.melsania.mofun.container.adapter;

import android.graphics.Bitmap;

import com.alibaba.android.anyimageview.BlurPostprocessor;

/**
 * Blurs a bitmap with the same blur AnyImageView applies to Weex images.
 */
public class BlurTool {

    public static Bitmap blur(Bitmap source, int radius) {
        return new BlurPostprocessor(null, radius).execute(source);
    }
}
