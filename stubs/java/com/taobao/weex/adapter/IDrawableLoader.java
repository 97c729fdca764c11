// Stand-in for the closed Weex SDK: loads drawables for text spans.
package com.taobao.weex.adapter;

import android.graphics.drawable.Drawable;

public interface IDrawableLoader {
    interface StaticTarget {
        void setDrawable(Drawable drawable, boolean resetBounds);
    }
}
