/*
 * Runs a fragment shader over the library's stock vertex shader and feeds it extra bitmaps as
 * textures. A subclass's setBitmap stores the inputs, onInit uploads them, onDrawArraysPre binds
 * them before each draw, and onDestroy deletes them. setBitmap must therefore come before the
 * filter is initialised, or the images are not used.
 */
package com.melsania.sdk.photoshop.gpuimage.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * A filter given by its fragment shader (from a filter's config.json) over the library's plain
 * vertex shader. Its extra images, set before it is drawn, are the textures inputImageTexture2,
 * inputImageTexture3, ... read at textureCoordinate.
 */
public class GPUImageFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter {
    private final List<Bitmap> mInputs = new ArrayList<>();
    private int[] mUniforms = new int[0];
    private int[] mTextures = new int[0];

    public GPUImageFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    protected void setInputs(List<Bitmap> inputs) {
        mInputs.clear();
        mInputs.addAll(inputs);
    }

    @Override
    public void onInit() {
        super.onInit();
        mUniforms = new int[mInputs.size()];
        mTextures = new int[mInputs.size()];
        for (int i = 0; i < mInputs.size(); i++) {
            mUniforms[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
            Bitmap input = mInputs.get(i);
            // A null or recycled bitmap gets no texture, and false leaves the bitmap unrecycled
            // after upload.
            mTextures[i] = input == null || input.isRecycled() ? OpenGlUtils.NO_TEXTURE
                    : OpenGlUtils.loadTexture(input, OpenGlUtils.NO_TEXTURE, false);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        for (int i = 0; i < mTextures.length; i++) {
            // Extra textures use units from GL_TEXTURE3 upward, and each sampler is pointed at its
            // own unit: input 1 goes to unit 4 and is read as inputImageTexture3.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
            GLES20.glUniform1i(mUniforms[i], 3 + i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(mTextures.length, mTextures, 0);
        // Emptied so that a later draw binds nothing and a second destroy deletes nothing.
        mTextures = new int[0];
    }
}
