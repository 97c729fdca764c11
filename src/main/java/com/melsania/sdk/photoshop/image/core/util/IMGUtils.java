package com.melsania.sdk.photoshop.image.core.util;

/**
 * Bitmap sizing helpers.
 */
public class IMGUtils {

    /**
     * The largest power of two not above rawSampleSize (at least 1), the values the decoder
     * honours exactly: 3 gives 2, 5 gives 4.
     */
    public static int inSampleSize(int rawSampleSize) {
        int sampleSize = 1;
        while (sampleSize * 2 <= rawSampleSize) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
