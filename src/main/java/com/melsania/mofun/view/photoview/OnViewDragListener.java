package com.melsania.mofun.view.photoview;

/**
 * Interface definition for a callback to be invoked a drag has occurred.
 */
public interface OnViewDragListener {

    /**
     * Called with dx and dy whenever a drag occurs.
     */
    void onDrag(float dx, float dy);
}
