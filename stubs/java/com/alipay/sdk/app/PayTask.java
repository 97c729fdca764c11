// Stand-in for the Alipay SDK's payment call (closed, not served). Billing here never pays: every order comes back
// unpaid, "4000" (order payment failed) for an empty order and "6001" (the user cancelled) otherwise.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocks like the real call, so callers run it off the main thread; answers resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", TextUtils.isEmpty(orderInfo) ? "4000" : "6001");
        result.put("result", "");
        result.put("memo", TextUtils.isEmpty(orderInfo) ? "empty order" : "not paid");
        return result;
    }
}
