/*
 * Starts MainActivity, then launches a container activity directly on the offline page and reaches
 * its system WebView through private fields. Two tabControl.notifyMessageTab bridge calls are
 * sent, with a count of 3 and then 0. Each must be answered with success. After each one, the
 * message tab's icon drawable in MainActivity's tab bar must report its red point shown, then
 * hidden.
 */
package com.melsania.mofun.container.birdge.tabcontrol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.container.HybirdContainerActivity;
import com.melsania.mofun.utils.RedPointDrawable;
import com.melsania.mofun.view.maintabbar.widget.MainTabBar;
import com.melsania.thanos.container.BaseHybirdActivity;
import com.melsania.thanos.container.HybirdContainer;
import com.melsania.thanos.container.windvane.WvRenderView;
import com.melsania.thanos.container.windvane.webviewEx.IWVWebViewEXProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.util.List;

import gateway.GatewayRule;

/** A page's tabControl.notifyMessageTab through WindVane sets and clears MainActivity's message-tab red point. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TabControlAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void pageSetsTheMessageTabRedPoint() throws Exception {
        MainApplication app = AppHost.start();
        MainActivity main = AppHost.launch(new Intent(app, MainActivity.class));
        // The intent carries the page URL as data, so launch returns the page directly with no
        // Router step. MainActivity stays alive so its tab bar can be checked.
        HybirdContainerActivity page = AppHost.launch(new Intent(app, HybirdContainerActivity.class)
                .setData(Uri.parse(rule.gateway().baseUrl() + "/files/offline/mofun/index.html")));
        WebView webView = webViewOf(page);
        MainTabBar tabs = main.findViewById(R.id.mainTabBar);

        // A count of 3 must show the red point and a count of 0 must clear it; the ids 3 and 4
        // keep the two replies apart.
        call(webView, "hybrid://tabControl:3/notifyMessageTab?" + Uri.encode("{\"newMessageCount\":3}"));
        assertTrue(redPoint(main, tabs));
        call(webView, "hybrid://tabControl:4/notifyMessageTab?" + Uri.encode("{\"newMessageCount\":0}"));
        assertFalse(redPoint(main, tabs));
    }

    private static void call(WebView webView, String url) throws InterruptedException {
        // Unlike the similar helper in HybirdPageAppTest, this one asserts success itself and
        // returns nothing.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        AppHost.idle(100);
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("onSuccess"));
    }

    private static boolean redPoint(MainActivity main, MainTabBar tabs) {
        // The tab is found by the message tab's string resource as its tag, and the cast requires
        // its icon drawable to be a RedPointDrawable.
        return ((RedPointDrawable) tabs.getTabBytag(main.getString(R.string.tab_string_message)).tabIcon.getDrawable()).isShowRedPoint();
    }

    /** The system web view inside the UC web view the container's H5 render view loads into. */
    @SuppressWarnings("unchecked")
    private static WebView webViewOf(HybirdContainerActivity page) throws Exception {
        // Each field is read from the class that declares it, because getDeclaredField does not
        // search superclasses.
        HybirdContainer container = ((List<HybirdContainer>) field(BaseHybirdActivity.class, page, "mHybirdContainers")).get(0);
        WvRenderView view = (WvRenderView) field(HybirdContainer.class, container, "mWvRenderView");
        return ((com.uc.webview.export.WebView) ((IWVWebViewEXProxy) field(WvRenderView.class, view, "mWvWebViewEXProxy")).getWebView()).getCoreView();
    }

    /**
     * Throws NoSuchFieldException when the field is declared only on a superclass of type.
     */
    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
