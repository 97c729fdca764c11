/*
 * Checks network login after a session has expired. The test signs in, expires that sid on the
 * gateway, then asks for the logged-in user's info. The request must end in success with a new sid
 * for the same user.
 */
package com.melsania.mofun.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.anynetwork.client.ApiResponse;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.entity.home.QueryUserResDTO;
import com.melsania.mofun.net.MofunAbsCallback;
import com.melsania.mofun.net.MofunNet;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.atomic.AtomicReference;

import gateway.GatewayRule;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReloginAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    /** AllKeyTask's network login: logout, then login with UI; the request is sent again and answers. */
    @Test
    public void autoLoginApiWithAnExpiredSessionSignsInAgainAndAnswers() throws Exception {
        AppHost.start();
        AppHost.signIn();
        String sid = ThaLogin.getUserInfo().getSid();
        // Only this session is made invalid on the gateway; the next call with it has to trigger a
        // new login.
        rule.gateway().expireSession(sid);

        AtomicReference<Object> answer = new AtomicReference<>();
        // Each outcome stores a different value: the user, the error code or "net error". A
        // failure therefore shows in the assertion message.
        MofunNet.getInstance().queryLoginUserInfo(new MofunAbsCallback<QueryUserResDTO>() {
            @Override
            public void onSuccess(QueryUserResDTO user) {
                answer.set(user);
            }

            @Override
            public void Failure(ApiResponse response) {
                answer.set(response.errCode);
            }

            @Override
            public void NetError() {
                answer.set("net error");
            }
        });
        AppHost.await(() -> answer.get() != null);
        // String.valueOf of the answer is the assertion message, so a failed run shows the error
        // code.
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof QueryUserResDTO);
        assertTrue(ThaLogin.isLogin());
        assertNotEquals(sid, ThaLogin.getUserInfo().getSid());
        // The new session still belongs to the same user id.
        assertEquals(Long.parseLong(ThaLogin.getUserInfo().getUserId()), ((QueryUserResDTO) answer.get()).userId);
    }
}
