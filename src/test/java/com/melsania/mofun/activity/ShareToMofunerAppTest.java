/*
 * Walks a personal-card share from user a to user b, then switches accounts to read it as b. The
 * Store is seeded so that a follows b and user 77 has a nick. The follows list then holds only b,
 * and the send-to card shows b's nick and 77's card title. After send, the gateway's accs must
 * hold one message for ChatManger's service id. Two helpers support this: conversations polls the
 * chat store, and follows finds the follows list inside ConnectionsActivity.
 */
package com.melsania.mofun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.fragment.MineFollowFragment;
import com.melsania.sdk.im.ChatManger;
import com.melsania.sdk.im.model.ConversationInfo;
import com.melsania.sdk.im.model.PersonalDetailsMsg;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import gateway.GatewayRule;
import gateway.Store;

/**
 * A shares someone's page with B, whom A follows: the panel's friends entry, A's follows, the send-to card, send; B,
 * signing in on the phone, has the personal card stored.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareToMofunerAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void personalCardReachesAFollow() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.launch(new Intent(app, MainActivity.class));
        AppHost.signIn();
        Store store = rule.gateway().store();
        // b is taken as a + 1 so the accounts differ. The conversation sid checked later is a +
        // "_" + b.
        long a = Long.parseLong(ThaLogin.getUserInfo().getUserId()), b = a + 1;
        // Both sides of the follow are set: follows on a and fans on b.
        store.user(a).follows.add(b);
        store.user(b).fans.add(a);
        store.user(b).nick = "小蓝";
        store.user(77).nick = "小红";
        // Sending needs the message channel up, so the test waits for ChatManger to report it
        // ready.
        AppHost.await(() -> ChatManger.getInstance().isAccsOk());

        // User 77 owns the shared page and is neither a nor b.
        Router.openURL(app, "alimfapp://page.mf/router/page/user?id=77");
        Activity page = AppHost.launch(AppHost.nextStarted());
        AppHost.await(() -> page.findViewById(R.id.personal_toolbar_share).isShown());
        page.findViewById(R.id.personal_toolbar_share).performClick();
        AppHost.idle(300);
        // Row 0, child 0 is the friends entry, as in the other share tests.
        Ugc.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class, new ArrayList<>()).get(0).getChildAt(0).performClick();
        ConnectionsActivity friends = AppHost.launch(AppHost.nextStarted());
        // The follows fragment may not have a view yet, so follows() can return null. One child
        // means b is the only follow.
        AppHost.await(() -> follows(friends) != null && follows(friends).getChildCount() == 1);
        follows(friends).getChildAt(0).performClick();
        AppHost.idle(300);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("小蓝", ((TextView) card.findViewById(R.id.mofuner_nickname)).getText().toString());
        // The title is the card's prefix followed by user 77's nick.
        assertEquals("[个人名片]小红", ((TextView) card.findViewById(R.id.personal_cover_title)).getText().toString());
        card.findViewById(R.id.send).performClick();
        // One message received at the gateway's accs for this service id shows the card was sent.
        AppHost.await(() -> rule.gateway().accs().received(ChatManger.getInstance().getServiceId()).size() == 1);
        // The follows page finishes itself once the card is sent.
        assertTrue(friends.isFinishing());

        // Clearing the pending intents makes nextStarted return what starts after logout, not
        // something left from a's session.
        shadowOf(app).clearNextStartedActivities();
        ThaLogin.logout(null);
        // Writing b's id under account_user_id before signIn makes the next sign-in act as b.
        app.getSharedPreferences("login4android", 0).edit().putString("account_user_id", String.valueOf(b)).commit();
        AppHost.launch(AppHost.nextStarted());
        AppHost.signIn();
        // b's conversations fill in asynchronously after sign-in, so they are polled.
        AppHost.await(() -> !conversations().isEmpty());
        List<ConversationInfo> conversations = conversations();
        assertEquals(a + "_" + b, conversations.get(0).getSid());
        PersonalDetailsMsg msg = (PersonalDetailsMsg) conversations.get(0).getMsg().getBody();
        assertEquals("小红", msg.getName());
        // The card's URL points at user 77's page.
        assertTrue(msg.getUrl(), msg.getUrl().endsWith("/user?id=77"));
    }

    /** The stored conversations, as ChatManger answers on the main looper. */
    private static List<ConversationInfo> conversations() {
        // A one-slot array lets the callback lambda store the answer, since a captured local must
        // be effectively final.
        Bundle[] answer = new Bundle[1];
        ChatManger.getInstance().getConversationList(data -> answer[0] = data);
        try {
            AppHost.await(() -> answer[0] != null);
        } catch (InterruptedException e) {
            // The InterruptedException is rethrown as an AssertionError so callers need no throws
            // clause.
            throw new AssertionError(e);
        }
        // The list sits under the get_conversations key of the answer bundle.
        return answer[0].getParcelableArrayList("get_conversations");
    }

    /**
     * Returns null when no MineFollowFragment is present or it has no view yet; callers treat null
     * as not ready.
     */
    private static RecyclerView follows(ConnectionsActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFollowFragment && f.getView() != null) return f.getView().findViewById(R.id.recommend_sign_diary_recycleview);
        }
        return null;
    }
}
