package com.melsania.sdk.photoshop.gpuimage;

import android.graphics.Bitmap;

import com.melsania.sdk.photoshop.gpuimage.filter.GPUImageFilter;

import java.util.List;

/**
 * A filter of a config.json with two images, read by the shader as inputImageTexture2 and inputImageTexture3.
 */
public class GPUImageTwoFilter extends GPUImageFilter {

    public GPUImageTwoFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public void setBitmap(List<Bitmap> bitmaps) {
        setInputs(bitmaps);
    }
}
