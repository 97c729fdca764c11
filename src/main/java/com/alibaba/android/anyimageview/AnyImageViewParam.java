/*
 * Collects render settings in Entry slots that remember whether they were set, so an explicit
 * value, even null, can be told apart from one left alone. Only the image URI and the processor
 * have fluent setters; the other entries are filled by calling set on them.
 */
package com.alibaba.android.anyimageview;

import android.net.Uri;

/**
 * What to render into an AnyImageView. Each entry counts only once set (isActive); AnyImageView keeps its own
 * value for the others.
 */
public class AnyImageViewParam {

    public static class Entry {
        /**
         * False until set is called; nothing here turns it off again.
         */
        public boolean isActive;
        public Object value;

        public void set(Object v) {
            value = v;
            isActive = true;
        }
    }

    public final Entry imageURI = new Entry();
    /** A color resource id. */
    public final Entry borderColor = new Entry();
    public final Entry borderWidth = new Entry();
    public final Entry roundAsCircle = new Entry();
    public final Entry topLeft = new Entry();
    public final Entry topRight = new Entry();
    public final Entry bottomLeft = new Entry();
    public final Entry bottomRight = new Entry();
    public final Entry radius = new Entry();
    public final Entry scaleType = new Entry();
    public final Entry placeHolderImageByResourceId = new Entry();
    public final Entry placeholderImage = new Entry();
    public final Entry placeholderImageScaleType = new Entry();
    public final Entry fit = new Entry();
    public final Entry failureImageByResourceId = new Entry();
    public final Entry failureImage = new Entry();
    /**
     * The processor is a plain field, not an Entry, so there is no flag to tell a processor never
     * set from one set to null.
     */
    public Object processor;

    /**
     * Returns this so calls can be chained, as setProcessor does.
     */
    public AnyImageViewParam setImageURI(Uri uri) {
        imageURI.set(uri);
        return this;
    }

    public AnyImageViewParam setProcessor(Object processor) {
        this.processor = processor;
        return this;
    }
}
