package com.alibaba.android.anyimageview.core;

/**
 * A view that renders an image described by a param object.
 */
public interface AnyImageViewAction {
    void render(Object param);

    void render(Object param, IRenderListener renderListener);
}
