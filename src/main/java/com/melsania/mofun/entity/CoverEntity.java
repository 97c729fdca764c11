/*
 * Cover image data: URL, width and height held as strings, a selection flag and an original
 * position.
 */
package com.melsania.mofun.entity;

public class CoverEntity {

    public String imgUrl;

    public String imgWidth;

    public String imgHeight;

    public boolean isSelected;

    public int oriPosition;
}
