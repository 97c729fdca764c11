/*
 * Describes one diary picture by URL and pixel size, and can be passed in Intents and Bundles as a
 * Parcelable.
 */
package com.melsania.mofun.entity.goal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a diary. Width and height are digit strings in pixels (the form the diary was
 * written with); callers check isDigitsOnly before parsing them.
 */
public class DiaryImgInfo implements Parcelable {

    private String imgUrl;
    /**
     * Kept as strings, so width and height may be null, empty or non-numeric until checked.
     */
    private String imgWidth;
    private String imgHeight;

    public DiaryImgInfo() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them; changing one order without
     * the other would swap the fields.
     */
    protected DiaryImgInfo(Parcel in) {
        imgUrl = in.readString();
        imgWidth = in.readString();
        imgHeight = in.readString();
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<DiaryImgInfo> CREATOR = new Creator<DiaryImgInfo>() {
        @Override
        public DiaryImgInfo createFromParcel(Parcel in) {
            return new DiaryImgInfo(in);
        }

        @Override
        public DiaryImgInfo[] newArray(int size) {
            return new DiaryImgInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(imgWidth);
        dest.writeString(imgHeight);
    }

    /**
     * 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(String imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }
}
