package com.melsania.mofun.entity;

/**
 * A picture found on the device for the photo chooser, with its selected state.
 */
public class LocalPhotoChoose {

    private String path;
    private boolean select;

    public LocalPhotoChoose(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
