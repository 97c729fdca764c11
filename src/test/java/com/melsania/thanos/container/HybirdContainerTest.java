/*
 * Opens HybirdContainerActivity under Robolectric and checks how it renders pages and routes
 * bridge calls. setUp builds a core InitConfig and installs the custom router intent strategy. It
 * then initialises HybirdMain with Weex adapters and with a WindVane config whose plugin
 * registration adds HybirdPagePlugin. The test reaches the page's WVWebView by reflection and
 * drives it through the shadow's WebViewClient as the engine would. It reads back the JavaScript
 * evaluated into the page to see each plugin's answer.
 */
package com.melsania.thanos.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.webview.WVWebView;
import android.webkit.WebView;

import com.melsania.mofun.container.HybirdContainerActivity;
import com.melsania.mofun.container.adapter.JSExceptionAdapter;
import com.melsania.mofun.container.adapter.MofunWXHttpAdapter;
import com.melsania.mofun.container.birdge.hybirdpage.HybirdPagePlugin;
import com.melsania.mofun.container.strategy.CustomRouterIntentStrategy;
import com.melsania.thanos.container.common.strategy.StrategyManager;
import com.melsania.thanos.container.weex.IWeexConfig;
import com.melsania.thanos.container.windvane.webviewEx.IWVWebViewEXProxy;
import com.melsania.thanos.container.windvane.IWindVaneConfig;
import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.utils.SPHelper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The hybrid container as NormalTaskSet sets it up: pages open as H5 in a WindVane web view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // one part of the app, set up here without MainApplication's launcher tasks
public class HybirdContainerTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        SPHelper.init(app); // done by the core start before the container task
        InitConfig core = new InitConfig.Builder().setAppKey("600000").setTtid("600000@mofun_android_1.0")
                .setVersion("1.0").setChannel("600000@mofun_android_1.0").setAppTag("mofun").build();
        // The custom strategy is in place before any activity is opened.
        StrategyManager.getInstance().setRouterIntentStrategy(new CustomRouterIntentStrategy());
        HybirdMain.init(app, new HybirdConfig.Builder().setCoreConfig(core)
                .setWeexConfig(new IWeexConfig() {
                    @Override
                    public void setWeexConfig(com.taobao.weex.InitConfig.Builder builder) {
                        // Weex instances created by the container get these exception and HTTP
                        // adapters; no Weex modules or components are registered.
                        builder.setJSExceptionAdapter(new JSExceptionAdapter()).setHttpAdapter(new MofunWXHttpAdapter());
                    }

                    @Override
                    public void registWeexModAndCom() {
                    }
                })
                .setWindvaneConfig(new IWindVaneConfig() {
                    @Override
                    public void setWVParams(WVAppParams params) {
                    }

                    @Override
                    public void registWVPlugin() {
                        // This is the only WindVane plugin registered here, and the HybirdPage
                        // bridge calls in the test depend on it.
                        HybirdPagePlugin.register();
                    }
                }).build());
    }

    /** The web view the container's H5 render view loads into (the engine gives no other handle). */
    private static WVWebView webViewOf(HybirdContainerActivity activity) throws Exception {
        // Takes the activity's first container and walks two private fields: its render view, then
        // that view's web view proxy.
        Object view = field(activity.mHybirdContainers.get(0), "mWvRenderView");
        return (WVWebView) ((IWVWebViewEXProxy) field(view, "mWvWebViewEXProxy")).getWebView();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private HybirdContainerActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HybirdContainerActivity.class).setData(Uri.parse(url));
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs the work the container posted during those steps.
        HybirdContainerActivity activity = Robolectric.buildActivity(HybirdContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void httpsAndWeexUrlsRenderAsH5AndPagePluginCallsReachTheirPlugin() throws Exception {
        // Both URLs carry hardware=false, and the second also asks for Weex with wh_weex=true, yet
        // both must end up in the H5 web view.
        for (String url : new String[]{"https://m.mofun.example/goal.html?hardware=false",
                "https://m.mofun.example/goal.js?wh_weex=true&hardware=false"}) {
            HybirdContainerActivity activity = open(url);
            WVWebView webView = webViewOf(activity);
            String loaded = shadowOf((WebView) webView).getLastLoadedUrl();
            // startsWith rather than equals allows the loaded URL to extend the one given.
            assertTrue(loaded, loaded.startsWith(url));
            // The engine reports the page loaded: the container shows the web view.
            shadowOf((WebView) webView).getWebViewClient().onPageFinished(webView, loaded);
            assertSame(activity.mContainer, webView.getParent());
        }

        HybirdContainerActivity activity = open("https://m.mofun.example/goal.html?hardware=false");
        WVWebView webView = webViewOf(activity);
        String next = "https://m.mofun.example/diary.html?id=3";
        // The bridge URL names the HybirdPage plugin with callback token 5 and method open, and
        // carries URL-encoded JSON with the page to open; returning true means the web view does
        // not load it.
        assertTrue(shadowOf((WebView) webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "hybrid://HybirdPage:5/open?" + Uri.encode("{\"url\":\"" + next + "\"}")));
        // getNextStartedActivity removes the intent from the shadow's queue, so the later
        // assertNull only sees activities started after this point.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HybirdContainerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(next, started.getDataString());
        // The plugin's answer reaches the page once queued main-looper work has run, and it must
        // name onSuccess and the call's token 5.
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf((WebView) webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onSuccess") && answer.contains("5"));

        // Without a url the page gets a failure and nothing opens.
        shadowOf((WebView) webView).getWebViewClient().shouldOverrideUrlLoading(webView, "hybrid://HybirdPage:6/open?{}");
        shadowOf(Looper.getMainLooper()).idle();
        answer = shadowOf((WebView) webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onFailure") && answer.contains("6"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
