/*
 * Registers the user and mtop Weex modules, then invokes them through WXSDKEngine.callModule on
 * one WXSDKInstance whose JS host stores each callback's data in a map keyed by callback id. The
 * network test checks mtop request and send against the test gateway. The user test checks the
 * user module's answers after ThaLogin is set up with an account configuration.
 */
package com.melsania.thanos.container.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melsania.thanos.container.weex.module.NetworkModule;
import com.melsania.thanos.container.weex.module.UserModule;
import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.core.services.login.ThaLoginBridge;
import com.melsania.thanos.core.services.login.ThaLoginConfig;
import com.melsania.thanos.core.services.network.TestNetwork;
import com.melsania.thanos.utils.SPHelper;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import gateway.GatewayRule;

/** A Weex page's JS calls a registered module by name; the call reaches the project's bridge and answers the page's callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeexModuleTest {
    @Rule
    public GatewayRule rule = new GatewayRule();
    private final Map<String, Object> heard = new ConcurrentHashMap<>(); // what the page's JS heard, by callback id
    private Application app;
    private WXSDKInstance page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // as DefaultInitializer registers them
        WXSDKEngine.registerModule("user", UserModule.class);
        WXSDKEngine.registerModule("mtop", NetworkModule.class);
        page = new WXSDKInstance(app);
        // This stands in for the JS side: each answer is stored, not run, and a later answer to
        // the same id overwrites the earlier one.
        page.setJSHost((callbackId, data, keepAlive) -> heard.put(callbackId, data));
    }

    private void call(String module, String method, String args) throws Exception {
        // fastjson's lenient parser accepts the single-quoted strings and bare keys in the tests'
        // argument lists, and the parsed array becomes the module method's arguments.
        WXSDKEngine.callModule(page, module, method, JSON.parseArray(args));
    }

    @Test
    public void mtopRequestReachesTheGatewayAndAnswersSuccessOrFailure() throws Exception {
        TestNetwork network = TestNetwork.init(app);
        // The first argument holds the request options; the next two are the callback ids for
        // success and for failure.
        call("mtop", "request", "[{api:'mtop.alicp.mofun.objective.user.queryLoginUserInfo',v:'1.0',needLogin:true},'ok','fail']");
        // Polls until either callback is stored, since the gateway answers asynchronously.
        TestNetwork.await(() -> heard.containsKey("ok") || heard.containsKey("fail"));
        // The mtop module hands back its reply as a JSON string, unlike the user module, which
        // hands back a JSONObject.
        JSONObject reply = JSON.parseObject((String) heard.get("ok"));
        assertEquals("SUCCESS::调用成功", reply.getJSONArray("ret").getString(0));
        assertEquals(network.userId(), reply.getJSONObject("data").getLongValue("userId"));

        call("mtop", "request", "[{api:'mtop.alicp.mofun.objective.no.such',v:'1.0'},'ok2','fail2']");
        TestNetwork.await(() -> heard.containsKey("fail2"));
        assertTrue(JSON.parseObject((String) heard.get("fail2")).getJSONArray("ret").getString(0).startsWith("FAIL_SYS_API_NOT_FOUNDED::"));
        // A failed request answers only its failure callback.
        assertFalse(heard.containsKey("ok2"));

        call("mtop", "send", "['{not json','sent']"); // the page still hears why nothing was sent
        // This is checked without waiting: the parse error answers the callback during callModule
        // itself.
        assertTrue(JSON.parseObject((String) heard.get("sent")).getJSONArray("ret").getString(0).startsWith("ANDROID_PARSE_ERROR::"));
    }

    @Test
    public void userModuleAnswersFromTheLoginThroughThaLoginBridge() throws Exception {
        SPHelper.init(app);
        InitConfig config = new InitConfig.Builder().setTtid("ttid@mofun_android_1.0.0").setVersion("1.0.0").build();
        // The sid expected below is the same string passed here as the fourth argument.
        config.setLoginConfig(ThaLoginConfig.buildAGConfig("https://login.example", "key", "secret", "42-ab12", false));
        ThaLogin.init(app, config);

        call("user", "getUserInfo", "['info']");
        call("user", "logout", "['out']");
        // Runs the work posted to the main looper by the calls so far, so logout has taken effect
        // before isLogin is asked.
        shadowOf(Looper.getMainLooper()).idle();
        call("user", "isLogin", "['state']");
        // info was stored before logout, so it still holds the logged-in user's data.
        JSONObject info = (JSONObject) heard.get("info");
        assertEquals(ThaLoginBridge.GET_USERINFO_SUCCESS, info.get("code"));
        assertEquals("42", info.getJSONObject("info").getString("userId"));
        assertEquals("42-ab12", info.getJSONObject("info").getString("sid"));
        assertEquals(ThaLoginBridge.LOGOUT, ((JSONObject) heard.get("out")).get("code"));
        assertEquals(ThaLoginBridge.IS_NOT_IN_LOGIN, ((JSONObject) heard.get("state")).get("code"));
        // isLogin comes back as the string "false", not as a boolean.
        assertEquals("false", ((JSONObject) heard.get("state")).get("isLogin"));
    }
}
