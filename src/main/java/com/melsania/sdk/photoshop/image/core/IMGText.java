package com.melsania.sdk.photoshop.image.core;

/**
 * A text sticker as typed in IMGTextEditDialog: its words and colour.
 */
public class IMGText {
    private final String text;
    private final int color;

    public IMGText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
