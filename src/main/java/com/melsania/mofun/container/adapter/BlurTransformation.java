/*
 * Picasso transformation that blurs each bitmap with BlurTool at a fixed radius, returning the
 * source untouched for a radius at or below zero or when blurring throws.
 */
package com.melsania.mofun.container.adapter;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {

    private int mRadius;

    public BlurTransformation(int radius) {
        mRadius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (mRadius <= 0)
            return source;

        Bitmap result = source;

        try {
            result = BlurTool.blur(source, mRadius);
        } catch (Exception e) {
            // blur failed, keep the original bitmap
        }

        // The source is recycled only when a new bitmap replaced it; recycling a returned source
        // would break it.
        if (result != source) {
            source.recycle();
        }

        return result;
    }

    @Override
    public String key() {
        // The radius is part of the key, e.g. "BlurTransformation(radius=25)", so each radius gets
        // its own cache entry.
        return "BlurTransformation(radius=" + mRadius + ")";
    }
}
