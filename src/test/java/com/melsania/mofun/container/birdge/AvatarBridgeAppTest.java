/*
 * Launches HybirdContainerActivity on a URL carrying wh_weex=true, takes the page's WXSDKInstance
 * from private fields, and routes every module reply into a map keyed by callback id. The first
 * avatar.modify call goes through MiniPermissionActivity, whose result is fed back as denied. The
 * page then gets an empty reply, and a toast names the access the feature needs. After both
 * permissions are granted on the shadow app, the same call starts a pick intent. The test answers
 * it with JPEG bytes served from a registered content URI and waits until the page hears an
 * uploaded URL on the gateway.
 */
package com.melsania.mofun.container.birdge;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.launch;
import static com.melsania.mofun.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.container.HybirdContainerActivity;
import com.privalio.minipermission.MiniPermissionActivity;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import gateway.GatewayRule;

/** A Weex page's avatar bridge: permission denied answers failure with the code's message; granted, the picked photo is uploaded and its URL reaches the page. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AvatarBridgeAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void pickedPhotoIsUploadedAndItsUrlReachesThePage() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        HybirdContainerActivity page = launch(new Intent(app, HybirdContainerActivity.class)
                .setData(Uri.parse("https://m.mofun.example/profile.js?wh_weex=true&hardware=false")));
        List<?> containers = ReflectionHelpers.getField(page, "mHybirdContainers");
        Object render = ReflectionHelpers.getField(containers.get(0), "mWeexRenderView");
        WXSDKInstance weex = ReflectionHelpers.getField(render, "mInstance");
        Map<String, Object> heard = new ConcurrentHashMap<>();
        // Only the latest reply per callback id is kept, and keepAlive is ignored.
        weex.setJSHost((callbackId, data, keepAlive) -> heard.put(callbackId, data));

        // The system asks and the user says no.
        WXSDKEngine.callModule(weex, "avatar", "modify", JSON.parseArray("[{\"type\":\"album\"},\"denied\"]"));
        MiniPermissionActivity ask = launch(nextStarted());
        // Both requested permissions come back denied under the same request code.
        ask.onRequestPermissionsResult(0x4D50, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        await(() -> heard.containsKey("denied"));
        assertTrue(((Map<?, ?>) heard.get("denied")).isEmpty()); // the failure carries no data
        String toast = AppHost.text(ShadowToast.getLatestToast().getView());
        // Only the start of the toast text is checked.
        assertTrue(toast, toast.startsWith("需要访问 \"相册\"、\"摄像头\" 和 \"外部存储器\""));

        // With permissions granted on the shadow application, the second call goes straight to the
        // picker and skips the permission activity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WXSDKEngine.callModule(weex, "avatar", "modify", JSON.parseArray("[{\"type\":\"album\"},\"picked\"]"));
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real bitmap compressed to JPEG gives the upload step valid image bytes to read.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = Uri.parse("content://media/external/images/media/9");
        // The content resolver now returns these bytes when the picked URI is opened.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // Hands the pick result back to page as the picker's answer to that request.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        await(() -> heard.containsKey("picked"));
        String url = (String) ((Map<?, ?>) heard.get("picked")).get("picUrl");
        // picUrl must sit under the gateway's base URL in its /files/oss/ path.
        assertTrue(url, url.startsWith(rule.gateway().baseUrl()) && url.contains("/files/oss/"));
    }
}
