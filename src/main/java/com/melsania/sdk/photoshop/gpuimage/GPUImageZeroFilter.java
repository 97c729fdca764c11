package com.melsania.sdk.photoshop.gpuimage;

import com.melsania.sdk.photoshop.gpuimage.filter.GPUImageFilter;

/**
 * A filter of a config.json with no images: the fragment shader alone.
 */
public class GPUImageZeroFilter extends GPUImageFilter {

    public GPUImageZeroFilter(String fragmentShader) {
        super(fragmentShader);
    }
}
