package com.melsania.mofun.view.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of a banner page and shows one list item in it.
 */
public interface ImageLoaderInterface {

    void displayImage(Context context, Object path, View imageView);

    View createImageView(Context context);
}
