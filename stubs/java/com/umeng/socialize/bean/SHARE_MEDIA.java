/*
 * Stand-in for the UMeng share SDK's platform list. Each platform that needs an app names the
 * app's package; installed means that package is on the device. The others need no app here and
 * count as not installed.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm", "微信"),
    WEIXIN_CIRCLE("com.tencent.mm", "微信朋友圈"),
    WEIXIN_FAVORITE("com.tencent.mm", "微信收藏"),
    SINA("com.sina.weibo", "新浪微博"),
    QQ("com.tencent.mobileqq", "QQ"),
    QZONE("com.tencent.mobileqq", "QQ空间"),
    DINGTALK("com.alibaba.android.rimet", "钉钉"),
    MORE, SMS, EMAIL, FLICKR, FOURSQUARE, TUMBLR, POCKET, PINTEREST, INSTAGRAM, GOOGLEPLUS, YNOTE;

    private final String packageName;
    private final String showWord;

    SHARE_MEDIA() {
        this(null, null);
    }

    SHARE_MEDIA(String packageName, String showWord) {
        this.packageName = packageName;
        this.showWord = showWord == null ? name() : showWord;
    }

    public String getPackageName() {
        return packageName;
    }

    public SnsPlatform toSnsPlatform() {
        SnsPlatform p = new SnsPlatform();
        p.mShowWord = showWord;
        p.mKeyword = name().toLowerCase();
        p.mPlatform = this;
        return p;
    }
}
