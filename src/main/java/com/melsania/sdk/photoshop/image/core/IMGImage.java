package com.melsania.sdk.photoshop.image.core;

/**
 * The picture an IMGView edits. Only its move listener is used by the app.
 */
public class IMGImage {

    /** Told when a finger that moved or scaled the picture is lifted. */
    public interface OnPreMove {
        void onTouchUp();
    }
}
