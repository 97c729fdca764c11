package com.melsania.mofun.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A device folder of pictures for the photo chooser. photos starts as an empty list, so pictures
 * can be added to a new folder straight away; imageNum is counted by the caller.
 */
public class LocalMediaFolder {

    private String name;
    private String path;
    private String firstImagePath;
    private int imageNum;
    private boolean checked;
    private List<LocalPhotoChoose> photos = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<LocalPhotoChoose> getPhotos() {
        return photos;
    }

    public void setPhotos(List<LocalPhotoChoose> photos) {
        this.photos = photos;
    }
}
