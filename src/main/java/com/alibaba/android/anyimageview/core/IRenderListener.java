package com.alibaba.android.anyimageview.core;

import android.graphics.Bitmap;
import android.view.View;

/**
 * What happens to one render of an image URL into a view.
 */
public interface IRenderListener {
    void onStart(String url, View view);

    void onCompleted(String url, View view, Bitmap bitmap);

    void onFailed(String url, View view, Throwable throwable);

    void onCancelled(String url, View view);
}
