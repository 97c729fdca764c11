/*
 * Holds the pictures of a diary card as Image values that can pass between Android components
 * through a Parcel. writeToParcel flattens an image into three strings, and CREATOR rebuilds it
 * through the protected constructor, which reads the strings back in the same order.
 */
package com.melsania.sdk.im.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A diary as a chat card shows it; only its pictures are carried.
 */
public class DiaryInfo {

    public static class Image implements Parcelable {
        private String imgUrl;
        private String imgWidth;
        private String imgHeight;

        public Image() {
        }

        /**
         * Reads url, width and height in the order writeToParcel writes them. Changing one side
         * alone would shift every field; for example, the url would land in imgWidth.
         */
        protected Image(Parcel in) {
            imgUrl = in.readString();
            imgWidth = in.readString();
            imgHeight = in.readString();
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

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imgUrl);
            dest.writeString(imgWidth);
            dest.writeString(imgHeight);
        }

        /**
         * Android looks up this static field by name to rebuild images, and newArray sizes the
         * arrays used for lists of them.
         */
        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel source) {
                return new Image(source);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }
}
