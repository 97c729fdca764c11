/*
 * Holds the share request that a web page sends through the JS bridge, as a fastjson-mapped bean
 * built by TBBaseSharePlugin.showSharedMenu. That method parses the raw parameter string into this
 * class with Feature.SupportNonPublicField, because the class and its accessors are
 * package-private. The plugin then reads only title, text, url and image and passes them to its
 * abstract share method. The other fields are filled from the same JSON but nothing in the shown
 * plugin reads them.
 */
package com.melsania.thanos.container.windvane.plugin.TBPlugin.share;

import com.alibaba.fastjson.annotation.JSONField;

class TBShareParam {
    @JSONField(name = "businessId")
    private String businessId;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "text")
    private String text;
    @JSONField(name = "url")
    private String url;
    @JSONField(name = "image")
    private String image;
    @JSONField(name = "contentType")
    private String contentType;
    @JSONField(name = "extendParams")
    private String extendParams;
    @JSONField(name = "isActivity")
    private String isActivity;
    @JSONField(name = "activityParams")
    private String activityParams;
    @JSONField(name = "needSaveContent")
    private String needSaveContent;
    @JSONField(name = "disableBackToClient")
    private String disableBackToClient;
    @JSONField(name = "weixinAppId")
    private String weixinAppId;
    @JSONField(name = "targets")
    private String targets;

    String getBusinessId() {
        return businessId;
    }

    void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    String getText() {
        return text;
    }

    void setText(String text) {
        this.text = text;
    }

    String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    String getImage() {
        return image;
    }

    void setImage(String image) {
        this.image = image;
    }

    String getContentType() {
        return contentType;
    }

    void setContentType(String contentType) {
        this.contentType = contentType;
    }

    String getExtendParams() {
        return extendParams;
    }

    void setExtendParams(String extendParams) {
        this.extendParams = extendParams;
    }

    String getIsActivity() {
        return isActivity;
    }

    void setIsActivity(String isActivity) {
        this.isActivity = isActivity;
    }

    String getActivityParams() {
        return activityParams;
    }

    void setActivityParams(String activityParams) {
        this.activityParams = activityParams;
    }

    String getNeedSaveContent() {
        return needSaveContent;
    }

    void setNeedSaveContent(String needSaveContent) {
        this.needSaveContent = needSaveContent;
    }

    String getDisableBackToClient() {
        return disableBackToClient;
    }

    void setDisableBackToClient(String disableBackToClient) {
        this.disableBackToClient = disableBackToClient;
    }

    String getWeixinAppId() {
        return weixinAppId;
    }

    void setWeixinAppId(String weixinAppId) {
        this.weixinAppId = weixinAppId;
    }

    String getTargets() {
        return targets;
    }

    void setTargets(String targets) {
        this.targets = targets;
    }
}
