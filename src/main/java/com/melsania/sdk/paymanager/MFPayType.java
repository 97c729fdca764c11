/*
 * Maps each payment method to one bit, so several enabled methods combine into a single int mask.
 */
package com.melsania.sdk.paymanager;

public enum MFPayType {
    MFPAYTYPE_ALIPAY(0x1),
    MFPAYTYPE_WECHATEPAY(0x2),
    MFPAYTYPE_UNIONPAY(0x4);

    int payType;

    MFPayType(int type) {
        payType = type;
    }

    /**
     * 获取payTypes值
     *
     * @param useAliPay    是否启用支付宝支付
     * @param useWhchatPay 是否启用微信支付
     * @param useUnionPay  是否启用银联支付
     * @return PayTypes值
     */
    public static int getTypes(boolean useAliPay, boolean useWhchatPay, boolean useUnionPay) {
        // The order must match the enum's declaration order, because index i picks values()[i];
        // for example (true, false, true) gives 0x1 | 0x4 = 0x5.
        boolean[] usePayTypes = {useAliPay, useWhchatPay, useUnionPay};
        int payTypes = 0x0;

        for (int i = 0; i < usePayTypes.length; i++) {
            if (usePayTypes[i]) {
                payTypes |= MFPayType.values()[i].payType;
            }
        }
        return payTypes;
    }
}
