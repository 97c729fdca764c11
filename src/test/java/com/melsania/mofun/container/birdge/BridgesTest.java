/*
 * Tests two bridges without starting the app: the WindVane image preview plugin and the Weex
 * pickerWheel module, with a plain Application and a plain Activity. setUp puts the app and
 * activity where the app's start-up would put them, registers the plugin and the module, and
 * creates a Weex instance whose replies go into heard. WindVane calls go through a fresh
 * WVWebView's client and return the last script it evaluated. Weex calls reply through the JS
 * host. Dialogs and the picker are inspected by walking view trees for views of a given type.
 */
package com.melsania.mofun.container.birdge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.melsania.mofun.R;
import com.melsania.mofun.container.birdge.imagepreview.WVUIImagepreviewPlugin;
import com.melsania.mofun.container.birdge.pickerwheelview.PickerWheelModule;
import com.melsania.mofun.view.pictureview.BigPicPreviewPagerAdapter;
import com.melsania.mofun.view.wheelview.view.WheelView;
import com.melsania.thanos.container.HyGlobal;
import com.melsania.thanos.core.CoreMain;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import com.alibaba.fastjson.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A page's JS calls reaching the app's bridges, registered as NormalTaskSet registers them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgesTest {
    /**
     * JUnit creates a new test instance for each test method, so heard starts empty in every test.
     */
    private final Map<String, Object> heard = new ConcurrentHashMap<>(); // what the Weex page heard, by callback id
    private Activity activity;
    private WXSDKInstance page;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(CoreMain.class, "mContext", app); // as CoreMain.init keeps it
        // setup() brings the activity to resumed, so a dialog or a panel can attach to its window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HyGlobal.instance().getActivityStack().push(activity); // as the container's lifecycle tracking does
        WVUIImagepreviewPlugin.register();
        WXSDKEngine.registerModule("pickerWheel", PickerWheelModule.class);
        page = new WXSDKInstance(activity);
        page.setJSHost((callbackId, data, keepAlive) -> heard.put(callbackId, data));
    }

    /**
     * A new WVWebView for each call means the script read back can only be this call's reply;
     * idling the main looper lets that reply run first.
     */
    private String wvCall(String url) {
        WVWebView webView = new WVWebView(activity);
        assertTrue(shadowOf((WebView) webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) webView).getLastEvaluatedJavascript();
    }

    /**
     * Depth-first walk that adds v before its descendants, so get(0) is the first match in
     * pre-order.
     */
    private static <T extends View> List<T> find(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) into.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, into);
        return into;
    }

    @Test
    public void imagePreviewOpensTheGivenUrlsAtTheIndexAndAnswersItsCode() throws Exception {
        // Three images with index 1: the pager must hold three pages, open on the second, and show
        // a "2/3" counter. The reply carries 1001 on success.
        String answer = wvCall("hybrid://WVUIImagepreview:3/showImagepreview?"
                + Uri.encode("{\"images\":[\"https://img.example/a.jpg\",\"https://img.example/b.jpg\",\"/sdcard/c.jpg\"],\"index\":1}"));
        assertTrue(answer, answer.contains("onSuccess") && answer.contains("1001"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewPager pager = find(dialog.getWindow().getDecorView(), ViewPager.class, new ArrayList<>()).get(0);
        BigPicPreviewPagerAdapter adapter = (BigPicPreviewPagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        // A local file path is kept as given, alongside the https URLs.
        assertEquals("/sdcard/c.jpg", adapter.getmImageUrls().get(2).imgUrl);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(find(dialog.getWindow().getDecorView(), TextView.class, new ArrayList<>()).stream()
                .anyMatch(t -> "2/3".contentEquals(t.getText())));

        // Without an image list nothing opens and the page hears the failure code.
        answer = wvCall("hybrid://WVUIImagepreview:4/showVerticalImagepreview?" + Uri.encode("{\"index\":0}"));
        assertTrue(answer, answer.contains("1002"));
        assertTrue(dialog == ShadowDialog.getLatestDialog());
    }

    @Test
    public void genderPickerShowsTheOptionsAndReturnsTheConfirmedChoice() throws Exception {
        // The params are a JSON string followed by the callback id "cb". Gender "2" preselects row
        // 0, and confirming row 1 answers "1".
        WXSDKEngine.callModule(page, "pickerWheel", "showWheelPanel", JSON.parseArray("['{\"type\":\"gender\",\"gender\":\"2\"}','cb']"));
        View submit = activity.findViewById(R.id.picker_submit);
        assertEquals(activity.getString(R.string.common_str_dialog_confirm), ((TextView) submit).getText().toString());
        // The picker is added to the activity's own window, not a dialog, so it is found under the
        // decor view.
        WheelView wheel = find(activity.getWindow().getDecorView(), WheelView.class, new ArrayList<>()).get(0);
        assertEquals(2, wheel.getItemsCount());
        assertEquals("女性", wheel.getAdapter().getItem(0).toString());
        assertEquals(0, wheel.getCurrentItem()); // "2" preselects row 0
        // Nothing is answered until the user confirms.
        assertFalse(heard.containsKey("cb"));
        wheel.setCurrentItem(1);
        submit.performClick();
        assertEquals("1", ((JSONObject) heard.get("cb")).getString("gender"));
        assertEquals(null, activity.findViewById(R.id.picker_submit)); // the picker closed on confirm

        // A type the module does not handle is answered at once with an error object.
        WXSDKEngine.callModule(page, "pickerWheel", "showWheelPanel", JSON.parseArray("['{\"type\":\"color\"}','bad']"));
        assertEquals("type params error", ((JSONObject) heard.get("bad")).getString("error"));
    }

    /** Opens the page's share panel, taps the entry at row/position, and returns what the page heard. */}
