package com.alibaba.android.anyimageview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * The drawable AnyImageView shows: a bitmap with corner radii, border and scale type, drawn by the
 * roundedimageview library's RoundedDrawable. Only drawables made here count as rounded for AnyImageView.
 */
public class RoundedDrawable extends com.makeramen.roundedimageview.RoundedDrawable {

    public RoundedDrawable(Bitmap bitmap) {
        super(bitmap);
    }

    public static RoundedDrawable fromBitmap(Bitmap bitmap) {
        return bitmap != null ? new RoundedDrawable(bitmap) : null;
    }

    /**
     * Null and rounded drawables are returned as they are, the layers of a LayerDrawable are wrapped one by one, and
     * any other drawable is drawn into a bitmap and wrapped (kept as it is if it cannot be drawn).
     */
    public static Drawable fromDrawable(Drawable drawable) {
        if (drawable == null || drawable instanceof RoundedDrawable) {
            return drawable;
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                layers.setDrawable(i, fromDrawable(layers.getDrawable(i)));
            }
            return layers;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        return bitmap != null ? new RoundedDrawable(bitmap) : drawable;
    }
}
