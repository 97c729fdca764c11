/*
 * Plain bean holding a product's long id, jump link, title and main image URL, each behind a
 * getter and setter that store and return the value as is with no checks or defaults, so unset
 * strings stay null and the id stays 0.
 */
package com.melsania.mofun.entity.goal;

/**
 * 种草商品信息
 */
public class GrassGoodsInfo {

    /**
     * goodsId : 0
     * goodsLink : 商品跳转链接
     * goodsTitle : 商品标题
     * mainPicUrl : 商品主图片链接
     */

    private long goodsId;
    private String goodsLink;
    private String goodsTitle;
    private String mainPicUrl;

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsLink() {
        return goodsLink;
    }

    public void setGoodsLink(String goodsLink) {
        this.goodsLink = goodsLink;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getMainPicUrl() {
        return mainPicUrl;
    }

    public void setMainPicUrl(String mainPicUrl) {
        this.mainPicUrl = mainPicUrl;
    }
}
