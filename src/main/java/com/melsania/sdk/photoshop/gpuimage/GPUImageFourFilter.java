package com.melsania.sdk.photoshop.gpuimage;

import android.graphics.Bitmap;

import com.melsania.sdk.photoshop.gpuimage.filter.GPUImageFilter;

import java.util.List;

/**
 * A filter of a config.json with four images, read by the shader as inputImageTexture2 to inputImageTexture5.
 */
public class GPUImageFourFilter extends GPUImageFilter {

    public GPUImageFourFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public void setBitmap(List<Bitmap> bitmaps) {
        setInputs(bitmaps);
    }
}
