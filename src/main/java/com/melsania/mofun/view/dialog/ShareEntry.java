/*
 * Serializable value for one share-sheet item: a label plus an icon, given either as a resource id
 * or as an image URL or file path.
 */
package com.melsania.mofun.view.dialog;

import java.io.Serializable;

public class ShareEntry implements Serializable {

    private String plat;// 分享平台的名字
    private int platImg;// 分享平台的图标
    /**
     * When non-empty, the adapter shows this instead of platImg. Each constructor sets only one of
     * the two, leaving the other at 0 or null.
     */
    private String imgUrl;

    public ShareEntry(String plat, int platImg) {
        this.plat = plat;
        this.platImg = platImg;
    }

    public ShareEntry(String plat, String imgUrl) {
        this.plat = plat;
        this.imgUrl = imgUrl;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public int getPlatImg() {
        return platImg;
    }

    public void setPlatImg(int platImg) {
        this.platImg = platImg;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
