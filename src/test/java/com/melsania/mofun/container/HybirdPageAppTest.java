/*
 * Opens the offline index page twice through Router, so two HybirdContainerActivity instances sit
 * above MainActivity, and pulls each page's system WebView out of private fields. Bridge URLs are
 * then fed to that WebView's client the way page script would send them. An analytics custom event
 * must land in the default tracker's hits. An AppEvent listener added on one page must be answered
 * when the other page dispatches, and must stay silent once removed. The Weex storage module must
 * set, read and remove a key. Replies are read as the last script evaluated on a web view, or from
 * a Weex instance's JS host callbacks.
 */
package com.melsania.mofun.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.thanos.container.BaseHybirdActivity;
import com.melsania.thanos.container.HybirdContainer;
import com.melsania.thanos.container.windvane.WvRenderView;
import com.melsania.thanos.container.windvane.webviewEx.IWVWebViewEXProxy;
import com.melsania.thanos.core.framework.router.Router;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.ut.mini.UTAnalytics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import gateway.GatewayRule;

/** A page in the container, with the bridges the app's start registers: userTrack, app events, storage. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HybirdPageAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void pageTracksListensToAppEventsAndStores() throws Exception {
        MainApplication app = AppHost.start();
        String url = rule.gateway().baseUrl() + "/files/offline/mofun/index.html";
        MainActivity main = AppHost.launch(new Intent(app, MainActivity.class));
        Router.openURL(main, url);
        // Router.openURL starts an activity instead of returning one; nextStarted takes that
        // intent and launch brings it up. first is the page opened from main, and second is the
        // one opened from first with "?p=2".
        HybirdContainerActivity first = AppHost.launch(AppHost.nextStarted());
        Router.openURL(first, url + "?p=2");
        HybirdContainerActivity second = AppHost.launch(AppHost.nextStarted());
        WebView listening = webViewOf(first);
        WebView other = webViewOf(second);

        // userTrack through WindVane records its hit.
        String answer = call(listening, "hybrid://AnalyticsPlugin:7/onCustomEvent?"
                + Uri.encode("{\"pageName\":\"goal_page\",\"eventLabel\":\"join_goal\",\"map\":{\"goalId\":\"9\"}}"));
        assertTrue(answer, answer.contains("onSuccess"));
        List<Map<String, String>> hits = UTAnalytics.getInstance().getDefaultTracker().getHits();
        // The newest hit is the last element, so it belongs to the event just sent.
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertTrue(hit.toString(), hit.containsValue("join_goal") && hit.containsValue("goal_page") && hit.containsValue("9"));

        // An app event added by one page hears another page's dispatch, until removed.
        call(listening, "hybrid://AppEvent:3/add?goalChanged");
        call(other, "hybrid://AppEvent:4/dispatch?" + Uri.encode("{\"eventId\":\"goalChanged\",\"data\":\"joined\"}"));
        // The dispatch sent from other is answered on listening's web view, so the last script
        // evaluated there carries id 3 and the data "joined".
        String heard = shadowOf(listening).getLastEvaluatedJavascript();
        assertTrue(heard, heard.contains("onSuccess") && heard.contains("3") && heard.contains("joined"));
        // heard now holds the remove call's reply. If the listener were still registered, the next
        // dispatch would evaluate a new script on listening and the equality check would fail.
        heard = call(listening, "hybrid://AppEvent:5/remove?goalChanged");
        call(other, "hybrid://AppEvent:6/dispatch?" + Uri.encode("{\"eventId\":\"goalChanged\",\"data\":\"again\"}"));
        assertEquals(heard, shadowOf(listening).getLastEvaluatedJavascript());

        // Storage set/get/remove through the Weex module round-trips.
        Map<String, Object> got = new ConcurrentHashMap<>();
        // A fresh Weex instance on first is enough to call modules. Its JS host stores each reply
        // under the callback id passed as the call's last argument.
        WXSDKInstance page = new WXSDKInstance(first);
        page.setJSHost((callbackId, data, keepAlive) -> got.put(callbackId, data));
        // setItem takes a key and a value, while getItem and removeItem take only the key; the
        // trailing element names the reply.
        WXSDKEngine.callModule(page, "storage", "setItem", JSON.parseArray("['draft','run 5km','set']"));
        WXSDKEngine.callModule(page, "storage", "getItem", JSON.parseArray("['draft','get']"));
        WXSDKEngine.callModule(page, "storage", "removeItem", JSON.parseArray("['draft','removed']"));
        WXSDKEngine.callModule(page, "storage", "getItem", JSON.parseArray("['draft','gone']"));
        // Replies may come after the calls return, so the test waits for all four before reading
        // them. The final getItem, made after removal, answers "failed".
        AppHost.await(() -> got.size() == 4);
        assertEquals("success", ((Map<?, ?>) got.get("set")).get("result"));
        assertEquals("run 5km", ((Map<?, ?>) got.get("get")).get("data"));
        assertEquals("success", ((Map<?, ?>) got.get("removed")).get("result"));
        assertEquals("failed", ((Map<?, ?>) got.get("gone")).get("result"));
    }

    /** The page's JS navigates to a bridge url; returns the last script the page was answered with. */
    private static String call(WebView webView, String url) throws InterruptedException {
        // A true return means the client took the URL as a bridge call instead of loading it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        // Idling lets the plugin's reply script run before it is read.
        AppHost.idle(100);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The system web view inside the UC web view the container's H5 render view loads into. */
    @SuppressWarnings("unchecked")
    private static WebView webViewOf(HybirdContainerActivity page) throws Exception {
        // Each field is read from the class that declares it, because getDeclaredField does not
        // search superclasses; mHybirdContainers is declared on BaseHybirdActivity.
        HybirdContainer container = ((List<HybirdContainer>) field(BaseHybirdActivity.class, page, "mHybirdContainers")).get(0);
        WvRenderView view = (WvRenderView) field(HybirdContainer.class, container, "mWvRenderView");
        return ((com.uc.webview.export.WebView) ((IWVWebViewEXProxy) field(WvRenderView.class, view, "mWvWebViewEXProxy")).getWebView()).getCoreView();
    }

    /**
     * Throws NoSuchFieldException if type does not declare name itself, even when a superclass
     * does.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
