/*
 * Starts a payment for the methods enabled in a Builder's bit mask. Builder.build passes itself to
 * the singleton's toPay, which decodes the mask: a single method goes straight to doPay, and
 * several open SelectPayActivty with the builder as a serialized extra. doPay runs the Alipay
 * request on a new thread and posts the result map to mHandler, which wraps it in a PayResult and
 * hands it to the stored callback. The callback lives on the singleton, so it outlasts a single
 * payment until it is replaced or removed.
 */
package com.melsania.sdk.paymanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 支付管理类
 */
public class PayTypeManager {

    private static PayTypeManager instance;


    /**
     * doPay sets this only when the builder brings a non-null callback, so a payment made without
     * one reports to the previous callback.
     */
    private PayCallback payCallback;

    private static final int ALI_PAY_FLAG = 1;

    private PayTypeManager() {
    }

    public static synchronized PayTypeManager getInstance() {
        if (instance == null) {
            instance = new PayTypeManager();
        }
        return instance;
    }


    /**
     * Index i matches bit (1 << i) in toPay, which agrees with the enum values 0x1, 0x2 and 0x4.
     */
    private static final MFPayType PAY_TYPES[] = {MFPayType.MFPAYTYPE_ALIPAY, MFPayType.MFPAYTYPE_WECHATEPAY, MFPayType.MFPAYTYPE_UNIONPAY};


    public void toPay(final Builder builder) {

        if (builder.getActivity() == null) {
            Log.w("PayTypeManager", "错误的上下文");
            return;
        }

        if (builder.getPayTypes() == 0x0) {
            Log.w("PayTypeManager", "未配置支付方式");
            return;
        }

        //获取当前可用的支付方式
        List<MFPayType> selectedPayType = new ArrayList<>();
        for (int i = 0; i < PAY_TYPES.length; i++) {
            // Example: a mask of 0x5 passes bits 0 and 2, giving Alipay and UnionPay, so the list
            // has two entries and the chooser opens. Bits above the third are ignored, which is
            // why a non-zero mask can still leave the list empty.
            if ((builder.getPayTypes() & (0x1 << i)) != 0) {
                selectedPayType.add(PAY_TYPES[i]);
            }
        }

        if (selectedPayType.size() == 0) {
            Log.w("PayTypeManager", "错误的支付方式");
            return;
        }

        //只有一种支付方式时，直接调起该支付
        //有多种方式支付时，弹窗，让用户进行支付
        if (selectedPayType.size() == 1) {
            doPay(selectedPayType.get(0), builder);
        } else {
            Intent intent = new Intent(builder.getActivity(), SelectPayActivty.class);
            intent.putExtra("builder", builder);
            builder.getActivity().startActivity(intent);
        }
    }


    /**
     * Handler() without a looper argument binds to the looper of the thread that constructs the
     * singleton, meaning the first caller of getInstance. That thread must have a looper or
     * construction throws, and it is the thread where the callback runs.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_PAY_FLAG: {
                    // msg.obj is the map that payV2 returned on the pay thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // If removePayCallback has cleared the callback, the result is dropped here.
                    if (payCallback != null) {
                        payCallback.onPayCallback(payResult);
                    }
                    // resultStatus 为9000代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                    } else {
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 开始支付
     *
     * @param payType 支付方式
     * @param builder 支付参数
     */
    public void doPay(MFPayType payType, Builder builder) {

        if (builder.getPayCallback() != null) {
            payCallback = builder.getPayCallback();
        }

        // 支付宝支付
        if (payType == MFPayType.MFPAYTYPE_ALIPAY) {
            final String orderInfo = builder.getAliPaySign();   // 订单信息

            // The environment is set on every payment, so a sandbox payment does not carry over
            // to later payments in this process.
            if (builder.isSandBox) {
                EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
            } else {
                EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
            }

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(builder.getActivity());
                    // payV2 blocks until the Alipay flow ends, which is why it runs off the
                    // caller's thread and hands its result back through mHandler; the true
                    // argument asks Alipay to show its loading indicator.
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    Message msg = new Message();
                    msg.what = ALI_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 在子线程中调用支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
        // 微信支付
        else if (payType == MFPayType.MFPAYTYPE_WECHATEPAY) {

            Log.i("PayTypeManager", "微信支付，待实现");

        }
        // 银联支付
        else if (payType == MFPayType.MFPAYTYPE_UNIONPAY) {


            Log.i("PayTypeManager", "银联支付，待实现");

        }
        else {
            Log.w("PayTypeManager", "不支持的支付方式");
        }
    }

    /**
     * 取消支付回调监听
     *
     * @param payCallback 要移除的回调
     */
    public void removePayCallback(PayCallback payCallback) {
        // The comparison is by reference, so only the instance currently stored is cleared;
        // passing any other callback does nothing.
        if (this.payCallback == payCallback) {
            this.payCallback = null;
        }
    }

    /**
     * Holds the order data, the signs and the payment-method mask; it is Serializable because
     * toPay puts it into an Intent.
     */
    public static class Builder implements Serializable {

        /**
         * 支付方式，参见 {@link MFPayType}
         */
        private int payTypes = 0x0;
        // Neither travels with the builder to the chooser: an Activity and a callback don't serialize.
        private transient Activity activity;
        private String orderId;

        private String aliPaySign;
        private String wechatPaySign;
        private String unionPayInfo;

        private transient PayCallback payCallback;

        /**
         * When true, doPay switches the Alipay SDK to its sandbox environment before paying.
         */
        private boolean isSandBox;

        /**
         * This activity is both the context that toPay checks for null and the one PayTask runs
         * against.
         */
        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Activity getActivity() {
            return activity;
        }

        public int getPayTypes() {
            return payTypes;
        }

        /**
         * Expects a mask such as one from MFPayType.getTypes; a mask of zero makes toPay log a
         * warning and return.
         */
        public Builder setPayTypes(int payTypes) {
            this.payTypes = payTypes;
            return this;
        }

        public String getOrderId() {
            return orderId;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public String getAliPaySign() {
            return aliPaySign;
        }

        public Builder setAliPaySign(String aliPaySign) {
            this.aliPaySign = aliPaySign;
            return this;
        }

        public String getWechatPaySign() {
            return wechatPaySign;
        }

        public Builder setWechatPaySign(String wechatPaySign) {
            this.wechatPaySign = wechatPaySign;
            return this;
        }

        public String getUnionPayInfo() {
            return unionPayInfo;
        }

        public Builder setUnionPayInfo(String unionPayInfo) {
            this.unionPayInfo = unionPayInfo;
            return this;
        }

        public PayCallback getPayCallback() {
            return payCallback;
        }

        public Builder setPayCallback(PayCallback payCallback) {
            this.payCallback = payCallback;
            return this;
        }

        public boolean isSandBox() {
            return isSandBox;
        }

        public Builder setSandBox(boolean sandBox) {
            isSandBox = sandBox;
            return this;
        }

        /**
         * Starts the payment through the singleton and returns nothing.
         */
        public void build() {
            PayTypeManager.getInstance().toPay(this);
        }

    }

    public interface PayCallback {

        /**
         * Runs on mHandler's thread with the Alipay result.
         */
        void onPayCallback(PayResult payResult);
    }
}
