/*
 * Drives PayTypeManager.Builder from a plain Robolectric activity. With MFPayType.getTypes(true,
 * false, false), build leads to a result delivered through the pay callback. With getTypes(true,
 * true, false), it starts SelectPayActivty carrying the builder as a serializable "builder" extra.
 * The second test round-trips that intent through a Parcel to show the builder survives
 * serialization.
 */
package com.melsania.sdk.paymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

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
        // The result comes asynchronously after build returns, so this polls until the callback
        // has run.
        TestNetwork.await(() -> !heard.isEmpty());

        // Exactly one callback, with status 6001, on the main thread.
        assertEquals(List.of("6001 main"), heard);
    }

    @Test
    public void twoPayTypesOpenTheChooserWithABuilderThatTravels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PayTypeManager.Builder(activity).setPayTypes(MFPayType.getTypes(true, true, false))
                .setOrderId("order-2").setPayCallback(r -> { }).build();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPayActivty.class.getName(), chooser.getComponent().getClassName());

        Parcel parcel = Parcel.obtain(); // what starting it across processes does with the extras
        chooser.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent arrived = Intent.CREATOR.createFromParcel(parcel);
        // Without a class loader that knows Builder, the unparcelled extras could not resolve the
        // app's Builder class when deserialized.
        arrived.setExtrasClassLoader(PayTypeManager.Builder.class.getClassLoader());
        // The order id read back from the copy shows the builder was serialized and restored.
        assertEquals("order-2", ((PayTypeManager.Builder) arrived.getSerializableExtra("builder")).getOrderId());
    }
}
