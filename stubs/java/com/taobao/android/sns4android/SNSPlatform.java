/*
 * Stand-in for the SNS sign-in SDK's platforms; each carries the type name its callbacks use.
 */
package com.taobao.android.sns4android;

public enum SNSPlatform {
    PLATFORM_TAOBAO("taobao"),
    PLATFORM_ALIPAY3("alipay3"),
    PLATFORM_QQ("qq"),
    PLATFORM_WEIXIN("weixin"),
    PLATFORM_WEIBO("weibo");

    private final String mSnsType;

    SNSPlatform(String snsType) {
        mSnsType = snsType;
    }

    public String getSnsType() {
        return mSnsType;
    }
}
