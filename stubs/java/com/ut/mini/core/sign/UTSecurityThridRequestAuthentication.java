/*
 * Stand-in for the closed UT analytics SDK: signing with an app secret. Nothing is uploaded, so
 * only the app key is kept.
 */
package com.ut.mini.core.sign;

public class UTSecurityThridRequestAuthentication implements IUTRequestAuthentication {
    private final String mAppkey;

    public UTSecurityThridRequestAuthentication(String appkey, String appSecret) {
        mAppkey = appkey;
    }

    @Override
    public String getAppkey() {
        return mAppkey;
    }
}
