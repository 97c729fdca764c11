/*
 * Signs in, opens the offline page in a container and reaches its system WebView through private
 * fields. A setNaviBarRightItem bridge call with action "share" puts a share item on the app bar.
 * Clicking the bar's right image then shows a dialog whose first platform row starts
 * ConnectionsActivity with the page URL. The showSharedMenu bridge shows a dialog with the same
 * platforms list. With a platform package installed on the shadow package manager, its first row
 * starts an activity for result whose EXTRA_TEXT is the title followed by the URL.
 */
package com.melsania.mofun.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.activity.ConnectionsActivity;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.thanos.container.HybirdContainer;
import com.melsania.thanos.container.windvane.WvRenderView;
import com.melsania.thanos.container.windvane.webviewEx.IWVWebViewEXProxy;
import com.melsania.thanos.core.framework.router.Router;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import gateway.GatewayRule;

/** A page sets the app bar's right item to share itself (the app's navigation-bar strategy); tapping it opens the share panel; so does the page's share menu. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NavBarShareAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void pageShareButtonOpensPanel() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        String url = rule.gateway().baseUrl() + "/files/offline/mofun/index.html";
        Router.openURL(AppHost.launch(new Intent(app, MainActivity.class)), url);
        HybirdContainerActivity page = AppHost.launch(AppHost.nextStarted());
        List<HybirdContainer> containers = ReflectionHelpers.getField(page, "mHybirdContainers");
        WvRenderView view = ReflectionHelpers.getField(containers.get(0), "mWvRenderView");
        IWVWebViewEXProxy proxy = ReflectionHelpers.getField(view, "mWvWebViewEXProxy");
        WebView web = ((com.uc.webview.export.WebView) proxy.getWebView()).getCoreView();

        // The item holds an inline image as its icon, the action name, and an actionParam whose
        // pageUrl and title the share panel passes on.
        String item = "{\"item\":{\"icon\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mMwTjvzHx9mGBkKAJBamQFnNtdYAAAAAElFTkSuQmCC\","
                + "\"action\":\"share\",\"actionParam\":{\"pageUrl\":\"" + url + "\",\"title\":\"一起来打卡\",\"subtitle\":\"\",\"image\":\"\"}}}";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hybrid://WebAppInterface:2/setNaviBarRightItem?" + Uri.encode(item)));
        AppHost.idle(300);
        // If onSuccess is missing, the assertion message prints the actual reply.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript(), shadowOf(web).getLastEvaluatedJavascript().contains("onSuccess"));

        // This id comes from the core library's resources, while the panel's list id below comes
        // from the app's own R.
        page.findViewById(com.melsania.thanos.core.R.id.ab_right_more_img).performClick();
        AppHost.idle(300);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The panel's friends entry carries the page's link on.
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(com.melsania.mofun.R.id.dialog_share_platforms_rv)).getChildAt(0).performClick();
        // Clicking a row starts an activity, which nextStarted reads instead of running it.
        Intent friends = AppHost.nextStarted();
        assertEquals(ConnectionsActivity.class.getName(), friends.getComponent().getClassName());
        assertEquals(url, friends.getStringExtra("pageUrl"));

        // The page's own share menu: its title and link go to the platform tapped (Weibo, installed).
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // The package is installed before showSharedMenu is called, so it is already present when
        // that panel is built.
        shadowOf(app.getPackageManager()).installPackage(weibo);
        String menu = "{\"title\":\"一起来打卡\",\"text\":\"\",\"url\":\"" + url + "\",\"image\":\"\"}";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hybrid://TBSharedModule:3/showSharedMenu?" + Uri.encode(menu)));
        AppHost.idle(300);
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(com.melsania.mofun.R.id.dialog_share_platforms_rv)).getChildAt(0).performClick();
        // Title and URL are joined with nothing between them; the menu's text field is empty here.
        assertEquals("一起来打卡" + url, shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
