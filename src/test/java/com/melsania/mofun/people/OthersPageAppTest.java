/*
 * Opens another user's page through a router link, then follows and unfollows them. It checks the
 * buttons and both sides of the relation in the store. The follow and followed views swap
 * visibility on each change, and unfollowing goes through a confirm dialog. Tapping the fans count
 * is expected to start the connections page on that user's fans tab.
 */
package com.melsania.mofun.people;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.launch;
import static com.melsania.mofun.AppHost.nextStarted;
import static com.melsania.mofun.people.MyPageAppTest.diary;
import static com.melsania.mofun.people.MyPageAppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.ConnectionsActivity;
import com.melsania.mofun.activity.PersonalCenterActivity;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import gateway.GatewayRule;
import gateway.Store;

/** Someone's page from a profile link: their header and diaries, follow, unfollow after confirming, their fans. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OthersPageAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void followAndUnfollowSomeone() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        Store store = rule.gateway().store();
        Store.User me = store.user(Long.parseLong(ThaLogin.getUserInfo().getUserId())), her = store.user(77);
        her.nick = "小红";
        her.sign = "爱读书";
        diary(store, her, "读完一本", 1000);

        // The router is expected to turn the link into a started PersonalCenterActivity intent,
        // which is captured and then launched.
        Router.openURL(app, "alimfapp://page.mf/router/page/user?id=77");
        Intent link = nextStarted();
        assertEquals(PersonalCenterActivity.class.getName(), link.getComponent().getClassName());
        Activity page = launch(link);
        RecyclerView list = page.findViewById(R.id.personal_diary_recycleview);
        // The two children are the header and her one diary.
        await(() -> list.getChildCount() == 2);
        assertEquals("小红", text(page.getWindow().getDecorView(), R.id.personal_header_nickname));
        View header = list.getChildAt(0);
        assertEquals("爱读书", text(header, R.id.personal_header_sign));
        // The function label is expected to be shown on someone else's page.
        assertEquals(View.VISIBLE, header.findViewById(R.id.personal_header_function_label).getVisibility());
        View follow = header.findViewById(R.id.others_function_follow), followed = header.findViewById(R.id.others_function_followed);

        follow.performClick();
        await(() -> followed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, follow.getVisibility());
        assertTrue(me.follows.contains(77L) && her.fans.contains(me.id));

        followed.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        // Confirming in the dialog is what removes the follow.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        await(() -> follow.getVisibility() == View.VISIBLE);
        assertFalse(me.follows.contains(77L));

        header.findViewById(R.id.personal_header_funs).performClick();
        Intent fans = nextStarted();
        assertEquals(ConnectionsActivity.class.getName(), fans.getComponent().getClassName());
        // The defaults are chosen to differ from the expected values: 0 for userId and tabKey, and
        // true for isMe. Each assertion therefore fails if its extra is missing.
        assertEquals(77L, fans.getLongExtra("userId", 0));
        assertEquals(1, fans.getIntExtra("tabKey", 0));
        assertFalse(fans.getBooleanExtra("isMe", true));
    }
}
