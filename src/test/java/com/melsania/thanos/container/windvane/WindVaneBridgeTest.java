/*
 * Drives a bare WVWebView the way its web engine would, by calling the shadow WebViewClient's
 * shouldOverrideUrlLoading and shouldInterceptRequest, to check bridge calls, URL routing and
 * offline serving. setUp registers the network plugin, the default URL interceptor and the
 * project's WVUrlFilter, then builds an activity to host the web view. Bridge answers come back as
 * the last JavaScript the web view evaluated; answer() waits for that script and splits it into
 * callback name, token and reply JSON. The last test loads an offline module through a
 * virtual-domain proxy and checks which requests it serves from disk.
 */
package com.melsania.thanos.container.windvane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.urlintercept.WVURLInterceptService;
import android.taobao.windvane.urlintercept.WVURLIntercepterDefault;
import android.taobao.windvane.webview.WVWebView;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.alibaba.android.resourcelocator.LocateResult;
import com.alibaba.android.resourcelocator.ResourceLocator;
import com.alibaba.android.resourcelocator.UriMatchCondition;
import com.alibaba.android.resourcelocator.responder.AbstractResponder;
import com.melsania.offlinemanager.OfflineInfo;
import com.melsania.sdk.logincenter.tb.TbAppProvider;
import com.melsania.sdk.logincenter.tb.TbLoginConfig;
import com.melsania.sdk.logincenter.tb.TbLoginPlugin;
import com.melsania.thanos.container.HyGlobal;
import com.melsania.thanos.container.windvane.plugin.NetworkPlugin;
import com.melsania.thanos.container.windvane.plugin.WVBasePlugin;
import com.melsania.thanos.container.windvane.webviewEx.VirtualDomainWebviewProxy;
import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.core.services.network.TestNetwork;
import com.melsania.thanos.core.services.offline.ThaOffline;
import com.taobao.login4android.constants.LoginEnvType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import gateway.GatewayRule;

/** A page's JS bridge calls and navigations in a WVWebView, as DefaultInitializer sets WindVane up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // one part of the app, set up here without MainApplication's launcher tasks
public class WindVaneBridgeTest {
    @Rule
    public GatewayRule rule = new GatewayRule();
    private TestNetwork network;
    private Activity activity;
    private WVWebView webView;
    /**
     * Holds the last evaluated script that answer() consumed; it starts as null.
     */
    private String answered;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        network = TestNetwork.init(app);
        NetworkPlugin.register();
        WVURLInterceptService.registerWVURLIntercepter(new WVURLIntercepterDefault());
        // The filter is added only if no WVUrlFilter is registered yet, so repeated setUp calls do
        // not stack filters.
        if (WVURLInterceptService.getWVURLInterceptHandlers().stream().noneMatch(h -> h instanceof WVUrlFilter)) {
            WVURLInterceptService.registerWVURLInterceptHandler(new WVUrlFilter());
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WVWebView(activity);
    }

    /** What the web engine does when the page navigates: asks the web view's client. */
    private boolean navigate(String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView, url);
    }

    /** The page's callback run for the last bridge call: [function, token, answer JSON]. */
    private JSONArray answer() throws Exception {
        String before = answered;
        // The comparison is by reference: any new script string counts as the next answer, and
        // while before is null the first evaluated script does.
        TestNetwork.await(() -> shadowOf(webView).getLastEvaluatedJavascript() != before);
        String js = answered = shadowOf(webView).getLastEvaluatedJavascript();
        int open = js.indexOf('(');
        // Takes the text between the first '(' and the last ')' as a JSON array; for example,
        // x.onSuccess("7","{}") gives ["7","{}"], whose second element is parsed as an object
        // below.
        JSONArray args = new JSONArray("[" + js.substring(open + 1, js.lastIndexOf(')')) + "]");
        // The callback name runs from just after the last '.' before '(' up to the '('; with no
        // '.', lastIndexOf gives -1 and the whole prefix is taken.
        return new JSONArray().put(js.substring(js.lastIndexOf('.', open) + 1, open)).put(args.get(0)).put(new JSONObject(args.getString(1)));
    }

    private static String mtop(String api) {
        // The 7 after the plugin name is the token that the answer's second element echoes, and
        // the JSON options are URL-encoded as the query.
        return "hybrid://MtopWVPlugin:7/send?" + Uri.encode("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"needLogin\":true,\"data\":{}}");
    }

    @Test
    public void mtopCallFromThePageReachesTheGatewayAndItsAnswerThePage() throws Exception {
        // true means the bridge took the URL instead of the web view loading it.
        assertTrue(navigate(mtop("mtop.alicp.mofun.objective.user.queryLoginUserInfo")));
        JSONArray answer = answer();
        assertEquals("onSuccess", answer.get(0));
        assertEquals("7", answer.get(1));
        JSONObject result = answer.getJSONObject(2);
        assertTrue(result.getJSONArray("ret").getString(0).startsWith("SUCCESS::"));
        // The reply's userId must be the one held by TestNetwork's logged-in user.
        assertEquals(network.userId(), result.getJSONObject("data").getLong("userId"));
    }

    @Test
    public void unknownApiAndUnknownPluginAnswerThePageWithAFailure() throws Exception {
        navigate(mtop("mtop.alicp.mofun.no.such.api"));
        JSONArray answer = answer();
        assertEquals("onFailure", answer.get(0));
        assertFalse(answer.getJSONObject(2).getJSONArray("ret").getString(0).startsWith("SUCCESS"));

        navigate("hybrid://NoSuchPlugin:8/send?{}");
        answer = answer();
        assertEquals("onFailure", answer.get(0));
        assertEquals("8", answer.get(1));
        // For an unknown plugin, ret is a plain string rather than the array that mtop replies
        // use.
        assertEquals("HY_NO_HANDLER", answer.getJSONObject(2).getString("ret"));
    }

    @Test
    public void openWindowWithoutUrlAnswersThePageOnlyWithAFailure() throws Exception {
        // Registers the Base plugin only for this test's call.
        WVBasePlugin.register();
        navigate("hybrid://Base:9/openWindow?{}");
        JSONArray answer = answer();
        assertEquals("onFailure", answer.get(0));
        assertEquals("HY_FAILED", answer.getJSONObject(2).getString("ret"));
    }

    @Test
    public void urlFilterRoutesAppUrlsSignsInForLoginPagesAndLeavesWebPagesToTheWebView() {
        // Routed app URLs come back as an intent with action "routed", so the filter's routing can
        // be told apart from other starts.
        ResourceLocator.getInstance(activity).addResponder(new AbstractResponder(UriMatchCondition.SCHEME, "alibwapp") {
            @Override
            public void doRespond(Context context, Uri uri, Object extra, LocateResult result) {
                result.setResult(new Intent("routed", uri));
            }
        });
        TbLoginConfig tbConfig = new TbLoginConfig();
        tbConfig.setAppProvider(new TbAppProvider());
        // Login goes through the plugin set up here, then the user is logged out so the login-page
        // case starts with no user.
        ThaLogin.init(activity, new TbLoginPlugin(activity, "600000@mofun_android_1.0", "1.0", LoginEnvType.ONLINE, tbConfig));
        ThaLogin.logout(null);

        // false leaves an ordinary web page to the web view, and nothing is started.
        assertFalse(navigate("https://m.mofun.example/goal.html?id=3"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(navigate("alibwapp://page.mf/router/page/target?id=7"));
        Intent routed = shadowOf(activity).getNextStartedActivity();
        assertEquals("routed", routed.getAction());
        assertEquals("alibwapp://page.mf/router/page/target?id=7", routed.getDataString());

        // A URL with another app's scheme is handed to the system as an ACTION_VIEW intent
        // carrying the same URL.
        assertTrue(navigate("weixin://dl/business?t=1"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://dl/business?t=1", view.getDataString());

        // The web view does not load the login page; once queued main-looper work has run, the
        // user is logged in and no screen has been opened.
        assertTrue(navigate("https://login.m.mofun.example/login.htm?redirect=x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ThaLogin.isLogin());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String read(WebResourceResponse response) throws IOException {
        // Reads the whole body as UTF-8, and try-with-resources closes the stream.
        try (InputStream in = response.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void offlineModuleIsFetchedUnzippedAndServedUnderTheVirtualDomain() throws Exception {
        HyGlobal.instance().setCoreConfig(new InitConfig.Builder().setTtid("600000@mofun_android_1.0").build());
        ThaOffline.getInstance().init(activity);
        // As HybirdContainerActivity opens a page (UC web view unless hardware=false).
        VirtualDomainWebviewProxy proxy = new VirtualDomainWebviewProxy(activity, VirtualDomainWebviewProxy.IWVWebViewType.UCWEBVIEW,
                "m.taobao.com", ThaOffline.getInstance().getiFileVertionManagerCachePlugin(), "600000@mofun_android_1.0");
        // The proxy's web view wraps a platform WebView, whose shadow records what the engine
        // loads and holds the client used below.
        android.webkit.WebView engine = ((WVUCWebView) proxy.getWebView()).getCoreView();
        proxy.loadUrl("https://m.taobao.com/game?offline_moduleId=mofun");
        // Waits until the module has been fetched and unpacked and the engine has been sent to
        // index.html on the virtual domain instead of the given URL.
        TestNetwork.await(() -> "https://m.taobao.com/index.html".equals(shadowOf(engine).getLastLoadedUrl()));

        WebViewClient client = shadowOf(engine).getWebViewClient();
        // The intercepted request must return exactly the bytes of the gateway's copy of the
        // module's index.html.
        assertEquals(new String(rule.gateway().file("offline/mofun/index.html"), StandardCharsets.UTF_8),
                read(client.shouldInterceptRequest(engine, "https://m.taobao.com/index.html")));
        // Nothing outside the module's folder is served.
        File module = new File(((OfflineInfo) ThaOffline.getInstance().getiFileVertionManagerCachePlugin().getObjectForKey(activity, "mofun")).getDestDir());
        // Places a file one level above the module's destination folder, where only an encoded ../
        // in the path could reach it.
        Files.write(new File(module.getParentFile(), "private.txt").toPath(), "private".getBytes(StandardCharsets.UTF_8));
        // The body is empty rather than null, so the request is answered without the file instead
        // of being passed on to the network.
        assertEquals("", read(client.shouldInterceptRequest(engine, "https://m.taobao.com/..%2Fprivate.txt")));
        // Hosts other than the virtual domain get null, which leaves the request to the engine.
        assertNull(client.shouldInterceptRequest(engine, "https://other.example/index.html"));
    }
}
