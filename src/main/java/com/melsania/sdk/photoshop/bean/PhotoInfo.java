package com.melsania.sdk.photoshop.bean;

import java.io.Serializable;

/**
 * A photo being chosen or edited: path is the current (possibly edited) file, orignPath the file
 * it was picked from, width and height the current pixel size.
 */
public class PhotoInfo implements Serializable {
    private String path;
    private String orignPath;
    private int width;
    private int height;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getOrignPath() { return orignPath; }
    public void setOrignPath(String orignPath) { this.orignPath = orignPath; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
