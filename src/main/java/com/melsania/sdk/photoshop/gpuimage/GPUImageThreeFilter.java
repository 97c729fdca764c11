package com.melsania.sdk.photoshop.gpuimage;

import android.graphics.Bitmap;

import com.melsania.sdk.photoshop.gpuimage.filter.GPUImageFilter;

import java.util.List;

/**
 * A filter of a config.json with three images, read by the shader as inputImageTexture2 to inputImageTexture4.
 */
public class GPUImageThreeFilter extends GPUImageFilter {

    public GPUImageThreeFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public void setBitmap(List<Bitmap> bitmaps) {
        setInputs(bitmaps);
    }
}
