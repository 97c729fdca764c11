package com.melsania.sdk.photoshop.filter.interfaces;

/**
 * Asks for the filter after or before the current one.
 */
public interface OnFilterSwitchListener {
    void switchNext();

    void switchLast();
}
