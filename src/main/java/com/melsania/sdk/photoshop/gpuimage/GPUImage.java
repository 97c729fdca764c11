package com.melsania.sdk.photoshop.gpuimage;

import android.content.Context;

/**
 * The editor's filter renderer: the served GPUImage library's, which draws a filter off screen
 * with OpenGL ES 2.0 (its constructor refuses a device without it).
 */
public class GPUImage extends jp.co.cyberagent.android.gpuimage.GPUImage {

    public GPUImage(Context context) {
        super(context);
    }
}
