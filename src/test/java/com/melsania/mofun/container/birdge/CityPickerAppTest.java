/*
 * Starts the app, opens the offline page in a container activity, and creates a Weex instance on
 * that activity to call the pickerWheel module's city picker. The request is sent twice with
 * Ningbo's code, and the test waits until the picker's confirm button appears. It then reads the
 * province and city wheels, turns the city wheel, confirms, and checks the code and text in the
 * reply.
 */
package com.melsania.mofun.container.birdge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.view.wheelview.interfaces.IPickerViewData;
import com.melsania.mofun.view.wheelview.view.WheelView;
import com.melsania.thanos.core.framework.router.Router;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import gateway.GatewayRule;

/** A page's city picker through the pickerWheel module NormalTaskSet registers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CityPickerAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void cityPickerAnswersTheChosenProvinceAndCity() throws Exception {
        MainApplication app = AppHost.start();
        MainActivity main = AppHost.launch(new Intent(app, MainActivity.class));
        Router.openURL(main, rule.gateway().baseUrl() + "/files/offline/mofun/index.html");
        // The container activity only hosts the picker; its web view is never used.
        Activity activity = AppHost.launch(AppHost.nextStarted());
        Map<String, Object> heard = new ConcurrentHashMap<>();
        WXSDKInstance page = new WXSDKInstance(activity);
        page.setJSHost((callbackId, data, keepAlive) -> heard.put(callbackId, data));

        // The page preselects Ningbo by its code (asking twice before the city data has loaded);
        // the user turns the city wheel to Wenzhou.
        for (int i = 0; i < 2; i++) {
            WXSDKEngine.callModule(page, "pickerWheel", "showWheelPanel", JSON.parseArray("['{\"type\":\"city\",\"city\":\"330200\"}','city']"));
        }
        // The test waits for the panel instead of checking at once, because it can appear after
        // the module call returns.
        AppHost.await(() -> activity.findViewById(R.id.picker_submit) != null);
        // Wheels come back in view-tree order; the test relies on index 0 being province and index
        // 1 being city.
        List<WheelView> wheels = find(activity.getWindow().getDecorView(), new ArrayList<>());
        assertEquals("浙江省", ((IPickerViewData) wheels.get(0).getAdapter().getItem(wheels.get(0).getCurrentItem())).getPickerViewText());
        assertEquals("宁波市", ((IPickerViewData) wheels.get(1).getAdapter().getItem(wheels.get(1).getCurrentItem())).getPickerViewText());
        // Row 2 of the city wheel answers code 330300, and the text "浙江省,温州市", with the province
        // and city joined by a comma.
        wheels.get(1).setCurrentItem(2);
        activity.findViewById(R.id.picker_submit).performClick();
        JSONObject answer = (JSONObject) heard.get("city");
        assertEquals("330300", answer.getString("city"));
        assertEquals("浙江省,温州市", answer.getString("cityText"));
    }

    /**
     * The same pre-order walk as the finder in BridgesTest, fixed to WheelView.
     */
    private static List<WheelView> find(View v, List<WheelView> into) {
        if (v instanceof WheelView) into.add((WheelView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), into);
        return into;
    }
}
