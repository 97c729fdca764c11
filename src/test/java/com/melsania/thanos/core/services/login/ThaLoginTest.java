/*
 * Drives ThaLogin end to end under Robolectric, starting every test from setUp, which prepares
 * SPHelper, inits ThaLogin with a login config and adds an app-wide callback. Each callback writes
 * "who:event" into heard, so a test can assert which of the caller's and the app's callbacks ran,
 * and in what order. Most callbacks arrive through the main looper, so tests run idle() before
 * asserting. The tests cover a local-account login that survives a restart, logout and re-login,
 * unregistering, a failed social sign-in, the bridge's result objects, and a config with a fixed
 * session.
 */
package com.melsania.thanos.core.services.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.melsania.sdk.logincenter.manager.IExecuteCallback;
import com.melsania.sdk.logincenter.manager.ILoginCallback;
import com.melsania.sdk.logincenter.manager.UserInfo;
import com.melsania.sdk.logincenter.tb.TbAppProvider;
import com.melsania.sdk.logincenter.tb.TbLoginConfig;
import com.melsania.sdk.logincenter.tb.TbLoginType;
import com.melsania.thanos.core.InitConfig;
import com.melsania.thanos.core.framework.bridge.IBridgeResult;
import com.melsania.thanos.utils.SPHelper;
import com.taobao.android.sns4android.SNSConfig;
import com.taobao.android.sns4android.SNSPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThaLoginTest {
    /**
     * Shared by every recorder; tests clear it between phases so that only the events of the next
     * step are asserted.
     */
    private final List<String> heard = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // SPHelper is ready before ThaLogin.init, and the restart test relies on the session
        // surviving ThaLogin.destory followed by a new init.
        SPHelper.init(app);
        startApp(taobaoConfig());
    }

    /** The login part of what AllKeyTask hands CoreMain at each start of the app. */
    private ThaLoginConfig taobaoConfig() {
        // A single social platform entry; snsSignInWithoutTheAppFails asks for this platform's
        // login type.
        SNSConfig weixin = new SNSConfig();
        weixin.platform = SNSPlatform.PLATFORM_WEIXIN;
        weixin.app_id = "wx-app";
        weixin.appsecret = "wx-secret";
        TbLoginConfig tbConfig = new TbLoginConfig();
        tbConfig.setAppProvider(new TbAppProvider());
        tbConfig.setLoginApprearanceExtensions(new LoginApprearanceExtensions());
        tbConfig.setSnsConfigList(Collections.singletonList(weixin));
        ThaLoginConfig config = new ThaLoginConfig();
        config.setPluginType(ThaLoginPluginType.Taobao);
        config.setLoginConfig(tbConfig);
        return config;
    }

    private void startApp(ThaLoginConfig config) {
        // The login config is attached after build() rather than through the builder.
        InitConfig initConfig = new InitConfig.Builder().setTtid("ttid@mofun_android_1.0.0").setVersion("1.0.0").build();
        initConfig.setLoginConfig(config);
        ThaLogin.init(app, initConfig);
        // Each startApp adds one "app" recorder; the assertions made after a restart show one app
        // entry per event.
        ThaLogin.addLoginCallback(recorder("app"));
    }

    /**
     * Each method appends who plus ":" plus its own name, for example "caller:logout".
     */
    private ILoginCallback recorder(String who) {
        return new ILoginCallback() {
            @Override
            public void loginSuccess() {
                heard.add(who + ":loginSuccess");
            }

            @Override
            public void loginFailed() {
                heard.add(who + ":loginFailed");
            }

            @Override
            public void logout() {
                heard.add(who + ":logout");
            }

            @Override
            public void loginCancel() {
                heard.add(who + ":loginCancel");
            }
        };
    }

    private static void idle() {
        // Runs every task already due on the paused main looper, which is where the login
        // callbacks are posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginCompletesWithALocalAccountTheAppHearsItAndLogoutClearsIt() {
        // setUp's fresh start has no session yet.
        assertFalse(ThaLogin.isLogin());
        ThaLogin.loginWithUi(recorder("caller"));
        idle();
        // The caller's callback is heard before the app-wide one.
        assertEquals(List.of("caller:loginSuccess", "app:loginSuccess"), heard);
        UserInfo user = ThaLogin.getUserInfo();
        // Derived user: for a userId of 1234, the sid must be "1234-" followed by 32 lowercase hex
        // characters, and the nick "mofun_1234".
        assertTrue(Long.valueOf(user.getUserId()) > 0);
        assertTrue(user.getSid().matches(user.getUserId() + "-[0-9a-f]{32}"));
        assertEquals("mofun_" + user.getUserId(), user.getNick());

        // A restart stays logged in.
        ThaLogin.destory(app);
        // A new init with the same config restores the saved session without any login call.
        startApp(taobaoConfig());
        assertTrue(ThaLogin.isLogin());
        assertEquals(user.getSid(), ThaLogin.getUserInfo().getSid());

        heard.clear();
        ThaLogin.logout(recorder("caller"));
        idle();
        assertEquals(List.of("caller:logout", "app:logout"), heard);
        assertFalse(ThaLogin.isLogin());
        // Logout leaves no user info rather than an empty one.
        assertNull(ThaLogin.getUserInfo());

        // The account is kept: the next login is the same user in a new session.
        ThaLogin.autoLogin(null);
        idle();
        assertEquals(user.getUserId(), ThaLogin.getUserInfo().getUserId());
        assertNotEquals(user.getSid(), ThaLogin.getUserInfo().getSid());
    }

    /** As the network's re-login after an expired session does it (AllKeyTask.gotoLoginAsync). */
    @Test
    public void logoutThenLoginAtOnceReportsTheNewLoginToItsCaller() {
        ThaLogin.loginWithUi(null);
        idle();
        heard.clear();
        // No idle between the two calls: the logout and the login are queued back to back, and
        // with a null callback the logout reaches only the app recorder.
        ThaLogin.logout(null);
        ThaLogin.loginWithUi(recorder("caller"));
        idle();
        // Order: the logout's app event, then the login's caller and app events.
        assertEquals(List.of("app:logout", "caller:loginSuccess", "app:loginSuccess"), heard);
        assertTrue(ThaLogin.isLogin());
    }

    @Test
    public void unregisterLogsOutAndTheNextLoginIsANewAccount() {
        ThaLogin.loginWithUi(null);
        idle();
        String userId = ThaLogin.getUserInfo().getUserId();
        List<Object> results = new ArrayList<>();
        // Unregister goes through the generic execute entry with empty params; a failure is
        // recorded as the marker "failed".
        ThaLogin.execute("unregister", new HashMap<>(), new IExecuteCallback() {
            @Override
            public void successful(Object result) {
                results.add(result);
            }

            @Override
            public void failed(Object result) {
                results.add("failed");
            }
        });
        idle();
        // The success result is the string "successful" itself.
        assertEquals(List.of("successful"), results);
        assertFalse(ThaLogin.isLogin());
        // contains is used because only the logout among unregister's events is asserted, not the
        // full list.
        assertTrue(heard.contains("app:logout"));

        ThaLogin.loginWithUi(null);
        idle();
        // The fresh login creates a different user id from the removed account.
        assertNotEquals(userId, ThaLogin.getUserInfo().getUserId());
    }

    @Test
    public void snsSignInWithoutTheAppFails() {
        Map<String, Object> params = new HashMap<>();
        // loginType selects the social platform; the test expects the sign-in to fail for both
        // recorders and leave no session.
        params.put("loginType", TbLoginType.WEIXIN);
        ThaLogin.login(params, recorder("caller"));
        idle();
        assertEquals(List.of("caller:loginFailed", "app:loginFailed"), heard);
        assertFalse(ThaLogin.isLogin());
    }

    @Test
    public void bridgeSendsTheUserOnlyWhileLoggedIn() {
        List<JSONObject> results = new ArrayList<>();
        // Only successes are collected; failure is ignored, so results gets one entry per
        // successful bridge call.
        IBridgeResult callBack = new IBridgeResult() {
            @Override
            public void success(Object result) {
                results.add((JSONObject) result);
            }

            @Override
            public void failure(Object error) {
            }
        };
        ThaLoginBridge bridge = new ThaLoginBridge();
        bridge.login(callBack);
        idle();
        // Login and logout each run to completion before the next step, so results[0] is the login
        // answer and results[1] the logout answer.
        bridge.logout(callBack);
        idle();
        assertEquals(ThaLoginBridge.LOGIN_SUCCESS, results.get(0).get("code"));
        // isLogin is carried as the string "true" or "false", not as a boolean.
        assertEquals("true", results.get(0).get("isLogin"));
        assertTrue(results.get(0).getJSONObject("info").getString("sid").startsWith(results.get(0).getJSONObject("info").getString("userId") + "-"));
        assertEquals(ThaLoginBridge.LOGOUT, results.get(1).get("code"));
        assertEquals("false", results.get(1).get("isLogin"));
        // After logout the answer has no info object at all.
        assertNull(results.get(1).get("info"));
    }

    @Test
    public void melsaniaLoginHoldsTheConfiguredSessionUntilLogout() {
        // The fixed session "42-ab12" gives userId "42", the part before the dash, without any
        // login call.
        startApp(ThaLoginConfig.buildAGConfig("https://login.example", "key", "secret", "42-ab12", false));
        assertEquals("42", ThaLogin.getUserInfo().getUserId());
        ThaLogin.logout(recorder("caller"));
        // No idle here: the assertion shows that with this config these callbacks run at once, and
        // that loginWithUi reports loginFailed to the caller only.
        ThaLogin.loginWithUi(recorder("caller"));
        assertEquals(List.of("caller:logout", "app:logout", "caller:loginFailed"), heard);
        assertNull(ThaLogin.getUserInfo());
    }
}
