/*
 * Checks that a push to the "orange" service makes Orange read a group again. The gateway first
 * serves im_config with im_length 200 and the app reads that at start. The same groups object is
 * then changed to 500, and the group name is pushed to this device's id.
 */
package com.melsania.mofun.app;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.taobao.orange.OrangeConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import gateway.GatewayRule;
import mtopsdk.mtop.deviceid.DeviceIDManager;

/** AllKeyTask maps the push service id "orange": a push there makes Orange read its groups again. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OrangePushAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void pushToTheOrangeServiceChangesTheConfigTheAppReads() throws Exception {
        JSONObject groups = new JSONObject();
        groups.put("im_config", JSON.parseArray("[{\"im_length\":\"200\"}]"));
        rule.gateway().operator().getJSONObject("configs").put("orange", groups);
        MainApplication app = AppHost.start();
        AppHost.await(() -> "200".equals(OrangeConfig.getInstance().getConfig("im_config", "im_length", null)));

        groups.put("im_config", JSON.parseArray("[{\"im_length\":\"500\"}]"));
        // The payload names only the im_config group; the device id is the one mtop reports for
        // this app.
        rule.gateway().accs().pushToDevice(DeviceIDManager.getInstance().getLocalDeviceID(app, null), "orange", "[\"im_config\"]");
        AppHost.await(() -> "500".equals(OrangeConfig.getInstance().getConfig("im_config", "im_length", null)));
    }
}
