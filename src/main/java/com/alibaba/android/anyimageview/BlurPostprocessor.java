/*
 * Blurs into a new ARGB_8888 bitmap and leaves the source as it is. The pixels are copied into an
 * int array; each pass averages along rows into a buffer and then along columns back, and three
 * such pairs are run. boxBlur keeps running channel sums, so each output pixel costs the same work
 * whatever the radius.
 */
package com.alibaba.android.anyimageview;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a rendered image: three box-blur passes each way (close to a Gaussian) of the given radius in pixels.
 */
public class BlurPostprocessor {
    private static final int PASSES = 3;
    private final int mRadius;

    public BlurPostprocessor(Context context, int radius) {
        mRadius = radius;
    }

    public Bitmap execute(Bitmap source) {
        // A null source or a radius of zero or less returns the source itself, not a copy.
        if (source == null || mRadius <= 0) {
            return source;
        }
        int w = source.getWidth(), h = source.getHeight();
        // The row pass writes into buffer and the column pass writes back into pixels, so after
        // each pair of passes the result is in pixels.
        int[] pixels = new int[w * h], buffer = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < PASSES; pass++) {
            boxBlur(pixels, buffer, w, h, 1, w); // along each row
            boxBlur(buffer, pixels, h, w, w, 1); // along each column
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel with mRadius neighbours on each side along lines of {@code len} pixels, edges clamped. */
    private void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        int window = 2 * mRadius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, r = 0, g = 0, b = 0;
            // Seeds the sums with the window around index 0; positions before the start clamp to
            // 0, so the edge pixel counts several times.
            for (int k = -mRadius; k <= mRadius; k++) {
                int p = in[base + clamp(k, len) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (int) (a / window) << 24 | (int) (r / window) << 16 | (int) (g / window) << 8 | (int) (b / window);
                // Slides the window one step: the pixel at i+radius+1 enters and the one at
                // i-radius leaves, both clamped to the line.
                int add = in[base + clamp(i + mRadius + 1, len) * step], drop = in[base + clamp(i - mRadius, len) * step];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }
}
