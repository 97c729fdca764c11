/*
 * Connects PushManager and AgooPushPlugin to a local gateway from GatewayRule, whose AccsRoutes
 * push notifications and data and record what the client sends back. startPush must run first in
 * each test: it inits the plugin, then binds the device and an alias, and waits for both callbacks
 * to succeed. Outcomes are read from the notification manager shadow, from the "tg_push"
 * PUSH_COUNT preference, and from broadcasts on com.melsania.sdk.accs.BroadcastReceiver whose
 * "method" extra names the callback. await pumps the main looper every 10 ms for up to 10 s.
 */
package com.melsania.sdk.pushcenter.agoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.melsania.sdk.pushcenter.manager.IPushCallback;
import com.melsania.sdk.pushcenter.manager.PushEnvType;
import com.melsania.sdk.pushcenter.manager.PushManager;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.base.TaoBaseService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import gateway.AccsRoutes;
import gateway.GatewayRule;

/** Push as the app joins it: PushManager + AgooPushPlugin over the ACCS/Agoo replacement and the gateway's /accs routes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // one part of the app, set up here without MainApplication's launcher tasks
public class AgooPushTest {
    /**
     * Supplies the gateway for each test; its accs routes are taken in setUp.
     */
    @Rule
    public GatewayRule rule = new GatewayRule();
    private AccsRoutes routes;
    private Application app;

    @Before
    public void setUp() throws Exception {
        routes = rule.gateway().accs();
        app = RuntimeEnvironment.getApplication();
    }

    /** Inits push as ThaPush.init does for AllKeyTask's Agoo config, then binds Agoo and the alias like MainActivity. */
    private void startPush(boolean showOnForeground, String alias) {
        // showOnForeground is passed as the fifth argument; the environment is PushEnvType.ONLINE.
        PushManager.getInstance().init(app, new AgooPushPlugin(app, "mofun-key", "ttid", true, showOnForeground, PushEnvType.ONLINE));
        // Slot 0 is for bind and slot 1 for the alias; each is filled with "ok:" plus the token,
        // or "fail:" plus the code.
        String[] results = new String[2];
        PushManager.getInstance().bind(app, callback(results, 0));
        PushManager.getInstance().addAlias(app, alias, callback(results, 1));
        // bindUser takes no callback, so nothing waits on it.
        PushManager.getInstance().bindUser(alias);
        await(() -> results[0] != null && results[1] != null);
        assertTrue(results[0] + " " + results[1], results[0].startsWith("ok:") && results[1].startsWith("ok:"));
    }

    private static IPushCallback callback(String[] results, int i) {
        return new IPushCallback() {
            @Override public void onSuccess(String deviceToken) { results[i] = "ok:" + deviceToken; }
            @Override public void onFailure(String code, String msg) { results[i] = "fail:" + code; }
        };
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Fails with "timed out" once 10 s pass without the condition being met.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private List<Intent> broadcasts(String action) {
        // Every broadcast the application has sent so far with this action, in send order.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void gatewayNotificationBecomesANotificationAndItsClickIsReported() {
        startPush(true, "42");
        // notify returns the gateway's message id, which the click ack must echo later; the extra
        // msgId "tg-1" supplies the notification id.
        String msgId = routes.notify("42", "Morning run", "Lily checked in", "mofun://goal?id=9", Collections.singletonMap("msgId", "tg-1"));

        await(() -> shadowOf(notifications()).size() == 1);
        // The notification id is "tg-1".hashCode().
        Notification shown = shadowOf(notifications()).getNotification("tg-1".hashCode());
        assertEquals("Morning run", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lily checked in", shown.extras.getString(Notification.EXTRA_TEXT));
        await(() -> pushCount() == 1); // the manifest's PushBroadcast heard the add

        // A tap sends the click the notification carries.
        try {
            // Sending the content intent stands in for a tap.
            shown.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        await(() -> !routes.received("agooAck").isEmpty());
        // After the click, the counter is back to 0.
        assertEquals(0, pushCount());
        JSONObject ack = JSONObject.parseObject(routes.received("agooAck").get(0).getString("data"));
        assertEquals(msgId, ack.getString("id"));
        assertEquals("clicked", ack.getString("status"));
    }

    private int pushCount() {
        // -1 means the counter was never written.
        return app.getSharedPreferences("tg_push", Context.MODE_PRIVATE).getInt("PUSH_COUNT", -1);
    }

    @Test
    public void inForegroundWithShowOnForegroundOffTheMessageArrivesWithoutANotification() {
        startPush(false, "42");
        // A resumed activity makes isAppOnForeground true, so showOnForeground false takes effect.
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(PushManager.getInstance().isAppOnForeground());

        routes.notify("42", "Morning run", "Lily checked in", null, Collections.singletonMap("msgId", "tg-2"));

        // The message is still counted, even though no notification appears.
        await(() -> pushCount() == 1);
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void dataReachesTheServiceRegisteredForItsIdAndSendRequestReachesTheGateway() throws Exception {
        startPush(true, "7");
        // AllKeyTask's onPrepared registers its services this way.
        PushManager.getInstance().execute("registerSerivce",
                Collections.singletonMap("mofun-test", CallbackService.class.getName()), null);
        // Waits for the onConnected broadcast; its ConnectInfo host must equal the gateway address
        // in the mofun.gateway system property.
        await(() -> broadcasts("com.melsania.sdk.accs.BroadcastReceiver").stream().anyMatch(i -> "onConnected".equals(i.getStringExtra("method"))));
        TaoBaseService.ConnectInfo info = (TaoBaseService.ConnectInfo) broadcasts("com.melsania.sdk.accs.BroadcastReceiver").stream()
                .filter(i -> "onConnected".equals(i.getStringExtra("method"))).findFirst().get().getSerializableExtra("info");
        assertEquals(System.getProperty("mofun.gateway"), info.host);

        // Data for user "7" on service id "mofun-test" arrives as an onData broadcast.
        routes.push("7", "mofun-test", "{\"hello\":1}");
        await(() -> methods().contains("onData"));

        // From here on, the gateway answers requests on this service with "echo:" plus the request
        // data.
        routes.onSend("mofun-test", request -> "echo:" + request.getString("data"));
        String dataId = ACCSClient.getAccsClient("default").sendRequest(
                new ACCSManager.AccsRequest("8", "mofun-test", "hi".getBytes(StandardCharsets.UTF_8), null));
        await(() -> methods().contains("onResponse"));
        // The first message the gateway recorded for this service; "from" is the alias "7" bound
        // in startPush.
        JSONObject sent = routes.received("mofun-test").get(0);
        assertEquals(dataId, sent.getString("dataId"));
        assertEquals("hi", sent.getString("data"));
        assertEquals("8", sent.getString("target"));
        assertEquals("7", sent.getString("from"));
        assertTrue(methods().contains("onSendData"));
    }

    private List<String> methods() {
        // The method name of every such broadcast, in order.
        return broadcasts("com.melsania.sdk.accs.BroadcastReceiver").stream().map(i -> i.getStringExtra("method")).collect(Collectors.toList());
    }
}
