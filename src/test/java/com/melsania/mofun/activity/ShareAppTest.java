/*
 * Drives one diary share end to end against the gateway that GatewayRule stands up. shareDiary
 * opens a stored diary, taps share, checks that the panel offers only the friends entry, and reads
 * the link handed to ConnectionsActivity. It routes that link to a hybrid page. There,
 * shareFromPage sends the share bridge URL to the page's WebView client, taps a panel row and
 * returns the last JavaScript the page received. Finally the link's shareId, placed in an
 * app-scheme URL, reopens the diary. Each step feeds the next the intent or link it produced, so
 * the order is fixed.
 */
package com.melsania.mofun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.thanos.container.windvane.webviewEx.IWVWebViewEXProxy;
import com.melsania.thanos.core.framework.router.Router;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import gateway.Gateway;
import gateway.GatewayRule;

/**
 * Sharing a diary on a phone without share apps: the panel offers sending it to a user of the app, with the
 * link of the diary's page; that page shares itself through the share bridge (WeChat missing, copy link); the
 * link's encrypted id opens the diary again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void shareDiary() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        Gateway g = rule.gateway();
        // Seeds the diary under user 2001 with one picture from the gateway's files. The returned
        // id is the plain numeric diary id, which the shareId must later differ from.
        long id = Ugc.diary(g, 2001, "第十天，坚持住", "banner/1.png");
        DiaryDetailActivity d = AppHost.launch(new Intent(app, DiaryDetailActivity.class).putExtra("id", String.valueOf(id)));
        View share = d.findViewById(R.id.ivShare);
        AppHost.await(share::isShown); // the diary came with its encrypted id
        share.performClick();
        // Idles 300 ms so the panel dialog exists before ShadowDialog.getLatestDialog() reads it.
        AppHost.idle(300);
        // The panel holds its RecyclerViews in layout order. Row 0 has the in-app entries and row
        // 1 the outside share apps.
        List<RecyclerView> rows = Ugc.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class, new ArrayList<>());
        assertEquals(List.of(d.getString(R.string.share_dialog_friends)), Ugc.texts(rows.get(0)));
        // An empty second row means no outside app was offered.
        assertEquals(0, rows.get(1).getAdapter().getItemCount());
        rows.get(0).getChildAt(0).performClick();
        // The started intent is read back rather than launched, so only its target and extras are
        // checked.
        Intent friends = AppHost.nextStarted();
        assertEquals(ConnectionsActivity.class.getName(), friends.getComponent().getClassName());
        assertTrue(friends.getBooleanExtra("fromSharePage", false));
        String link = friends.getStringExtra("pageUrl");
        String shareId = Uri.parse(link).getQueryParameter("shareId");
        assertTrue(link, link.contains("/pages/diary-details?shareId=") && !shareId.isEmpty());
        // The shareId must not be the raw diary id, so the link carries an encoded form of it.
        assertNotEquals(String.valueOf(id), shareId);

        // Opening the same link through the Router gives the page's intent, which the next line
        // launches.
        Router.openURL(d, link);
        Activity page = AppHost.launch(AppHost.nextStarted());
        WebView web = webViewOf(page);
        // Row 0 is the sectionOne entry. The expected reply is onFailure with errorCode -1; the
        // backslashes match how the JSON sits escaped inside the evaluated JavaScript.
        String answer = shareFromPage(web, link, 0);
        assertTrue(answer, answer.contains("onFailure") && answer.contains("errorCode\\\":-1")); // no WeChat on the phone
        // Row 1 is the sectionTwo entry. Its success must leave exactly the link on the clipboard.
        answer = shareFromPage(web, link, 1);
        assertTrue(answer, answer.contains("onSuccess"));
        assertEquals(link, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        // Uri.encode keeps any reserved characters in the shareId from being changed when
        // SchemeActivity parses the query.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("alimfapp://page.mf/router/page/diary?shareId=" + Uri.encode(shareId)))
                .setComponent(new ComponentName(app, SchemeActivity.class));
        AppHost.launch(open);
        // The scheme intent is launched first, and the diary page it starts is taken from the
        // recorded intents.
        DiaryDetailActivity shared = AppHost.launch(AppHost.nextStarted());
        // Passing means the shareId resolved back to the same diary, since that text exists only
        // in the seeded record.
        AppHost.await(() -> Ugc.texts(shared.getDiaryHeader()).contains("第十天，坚持住"));
    }

    /** The system web view the page loads into (the engine gives no other handle; the page shows it once loaded). */
    private static WebView webViewOf(Activity page) {
        // ReflectionHelpers looks fields up by these exact names, so a rename in the page class
        // fails here at run time.
        List<?> containers = ReflectionHelpers.getField(page, "mHybirdContainers");
        IWVWebViewEXProxy proxy = ReflectionHelpers.getField(ReflectionHelpers.getField(containers.get(0), "mWvRenderView"), "mWvWebViewEXProxy");
        Object view = proxy.getWebView();
        // When the proxy holds the export WebView type, getCoreView() gives the
        // android.webkit.WebView that Robolectric can shadow. Otherwise the proxy's view is
        // already one.
        return view instanceof com.uc.webview.export.WebView ? ((com.uc.webview.export.WebView) view).getCoreView() : (WebView) view;
    }

    /** The page asks the share bridge for its panel (WeChat; copy link) and taps row's entry; returns what the page heard. */
    private static String shareFromPage(WebView webView, String link, int row) throws Exception {
        Context c = webView.getContext();
        // The JSON is built by concatenation, so the link must hold no double quote. Each section
        // has one platform, named with the app's own strings.
        String config = "{\"config\":{\"pageUrl\":\"" + link + "\",\"title\":\"你一定要看这个\",\"subtitle\":\"\",\"image\":\"\","
                + "\"sectionOne\":[{\"platformName\":\"" + c.getString(R.string.share_palt_wechat) + "\",\"platformLogo\":\"\"}],"
                + "\"sectionTwo\":[{\"platformName\":\"" + c.getString(R.string.share_palt_copylink) + "\",\"platformLogo\":\"\"}]}}";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "hybrid://shareManager:8/showShareView?" + Uri.encode(config)));
        AppHost.idle(300);
        Dialog panel = ShadowDialog.getLatestDialog();
        // row picks the RecyclerView (0 for sectionOne, 1 for sectionTwo), and its first child is
        // tapped.
        Ugc.find(panel.getWindow().getDecorView(), RecyclerView.class, new ArrayList<>()).get(row).getChildAt(0).performClick();
        AppHost.idle(300);
        // The panel must close after the tap, whether the share failed or succeeded.
        assertFalse(panel.isShowing());
        // Only the most recent evaluateJavascript call is returned, so earlier answers to the page
        // are not seen.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }
}
