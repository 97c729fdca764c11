package com.melsania.sdk.photoshop.gpuimage;

import android.graphics.Bitmap;

import com.melsania.sdk.photoshop.gpuimage.filter.GPUImageFilter;

import java.util.Collections;

/**
 * A filter of a config.json with one image, read by the shader as inputImageTexture2.
 */
public class GPUImageOneFilter extends GPUImageFilter {

    public GPUImageOneFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public void setBitmap(Bitmap bitmap) {
        setInputs(Collections.singletonList(bitmap));
    }
}
