package com.melsania.mofun.view.photoview;

import android.widget.ImageView;

/**
 * Interface definition for a callback to be invoked when the Photo is displayed
 * with a null drawable while tapping the outside area
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive where the user taps on a photo. You will only receive a callback if
     * the user taps on the area outside the photo.
     *
     * @param imageView The ImageView the user tapped.
     */
    void onOutsidePhotoTap(ImageView imageView);
}
