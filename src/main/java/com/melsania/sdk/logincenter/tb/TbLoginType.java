/*
 * Lists the sign-in platforms that TbLoginPlugin.login accepts under loginType, each with a
 * display string.
 */
package com.melsania.sdk.logincenter.tb;

public enum  TbLoginType {
    TAOBAO("Taobao"),
    ALIPAY("Alipay"),
    QQ("QQ"),
    WEIXIN("WeiXin"),
    WEIBO("Weibo");

    private String loginType;

    public String getLoginType() {
        return loginType;
    }

    TbLoginType(String loginType) {
        this.loginType = loginType;
    }
}
