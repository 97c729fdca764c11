/*
 * Stand-in for the Ali member login SDK's Alipay device info. The Alipay security component that
 * issues the device token (apdid) is not on this device, so there is no token.
 */
package com.ali.user.mobile.info;

public class AlipayInfo {
    private static final AlipayInfo sInstance = new AlipayInfo();

    public static AlipayInfo getInstance() {
        return sInstance;
    }

    public String getApdidToken() {
        return null;
    }
}
