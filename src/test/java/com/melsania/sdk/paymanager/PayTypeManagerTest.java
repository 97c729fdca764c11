package com.melsania.sdk.paymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.melsania.thanos.core.services.network.TestNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayTypeManagerTest {
    @Test
    public void alipayOrderReportsNotPaidOnTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        new PayTypeManager.Builder(activity)
                .setPayTypes(MFPayType.getTypes(true, false, false))
                .setOrderId("order-1")
                .setAliPaySign("app_id=1&biz_content=%7B%22out_trade_no%22%3A%22order-1%22%7D&sign=x")
                .setPayCallback(r -> heard.add(r.getResultStatus() + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " worker")))
                .build();
        TestNetwork.await(() -> !heard.isEmpty());

        assertEquals(List.of("6001 main"), heard);
    }
}
