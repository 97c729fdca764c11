package com.alibaba.android.anyimageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView.ScaleType;

public class Utils {
    /** The order of the anyActualImageScaleType values; -1 (not set) and unknown values give CENTER_CROP. */
    private static final ScaleType[] SCALE_TYPES = {ScaleType.CENTER_CROP, ScaleType.FIT_XY, ScaleType.FIT_START,
            ScaleType.FIT_CENTER, ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_INSIDE, ScaleType.MATRIX};

    public static ScaleType convert2ImageviewScaleType(int value) {
        return value >= 0 && value < SCALE_TYPES.length ? SCALE_TYPES[value] : ScaleType.CENTER_CROP;
    }

    /** The pixels a drawable shows: a rounded one with its corners and border, others at their own size. */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof RoundedDrawable) {
            return ((RoundedDrawable) drawable).toBitmap();
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth()), height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
