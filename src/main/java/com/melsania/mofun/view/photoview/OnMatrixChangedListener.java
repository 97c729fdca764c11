/*
 * Declares one callback that hands a listener a RectF when onMatrixChanged is invoked.
 */
package com.melsania.mofun.view.photoview;

import android.graphics.RectF;

/**
 * 矩阵改变
 */
public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}
