package com.melsania.sdk.photoshop.image.core;

/**
 * What a touch on an IMGView does: nothing, draw a doodle or mosaic stroke, or work the clip
 * frame; FILTER only marks that the filter list is open.
 */
public enum IMGMode {
    NONE,
    DOODLE,
    MOSAIC,
    CLIP,
    FILTER
}
