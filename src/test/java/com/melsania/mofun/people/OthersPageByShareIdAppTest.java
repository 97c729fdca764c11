/*
 * Gets user 77's shareId by calling the user-info API directly as the signed-in user. It then
 * opens the profile link with that shareId instead of an id and waits for 77's nickname to appear.
 */
package com.melsania.mofun.people;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.people.MyPageAppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.net.Uri;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import gateway.Calls;
import gateway.GatewayRule;

/** Someone's page opened by the shareId of their share link: decrypted to their id, it shows that user. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OthersPageByShareIdAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void pageByShareIdShowsTheUser() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        rule.gateway().store().user(77).nick = "小红";
        String shareId = Calls.call(rule.gateway(), Long.parseLong(ThaLogin.getUserInfo().getUserId()),
                "objective.user.queryUserInfoById", "otherUserId", 77).getString("shareId");
        // A shareId equal to the plain id would let the test pass even if the page simply read it
        // as an id.
        assertNotEquals("77", shareId);

        // The shareId is encoded because it goes into a query parameter and may hold characters
        // that a URL reserves.
        Router.openURL(app, "alimfapp://page.mf/router/page/user?shareId=" + Uri.encode(shareId));
        Activity page = AppHost.launch(AppHost.nextStarted());
        await(() -> "小红".equals(text(page.getWindow().getDecorView(), R.id.personal_header_nickname)));
        // The router is expected to pass the shareId through unchanged as a string extra.
        assertEquals(shareId, page.getIntent().getStringExtra("shareId"));
    }
}
