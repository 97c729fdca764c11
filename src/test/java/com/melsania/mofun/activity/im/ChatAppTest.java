/*
 * Checks one text going from a to b. a opens a chat through IMUtil, types and sends. The message
 * must be stored with SUCCESS status and reach the gateway's accs once. The test then signs a out
 * and b in on the same app, and polls ChatManger until b has one unread message whose conversation
 * holds the text. messages and call turn ChatManger's callback queries into a Bundle that is read
 * once the answer arrives.
 */
package com.melsania.mofun.activity.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.utils.IMUtil;
import com.melsania.sdk.im.ChatManger;
import com.melsania.sdk.im.callback.IResultCallback;
import com.melsania.sdk.im.model.ConversationInfo;
import com.melsania.sdk.im.model.MessageInfo;
import com.melsania.sdk.im.model.TextMsg;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.function.Consumer;

import gateway.GatewayRule;

/** User A sends B a text from the chat page; B, signing in on the same phone, has it stored and unread. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void aTextReachesTheOtherUser() throws Exception {
        MainApplication app = AppHost.start();
        MainActivity main = AppHost.launch(new Intent(app, MainActivity.class));
        AppHost.signIn();
        long a = Long.parseLong(ThaLogin.getUserInfo().getUserId()), b = a + 1;
        // The sid joins sender and receiver ids with an underscore, sender first.
        String sid = a + "_" + b;
        // Sending needs the message channel ready, so the test waits for it.
        AppHost.await(() -> ChatManger.getInstance().isAccsOk());

        // A's private-letter button on B's profile opens the chat; A sends a text.
        IMUtil.ReceiverInfo receiver = new IMUtil.ReceiverInfo();
        receiver.setUserId(b);
        receiver.setNick("小蓝");
        IMUtil.sendMsgForPriLetter(main, receiver);
        // setup() and visible() lay out the chat page's views so that its input and send button
        // respond.
        ActivityController<SessionActivity> page = Robolectric.buildActivity(SessionActivity.class, AppHost.nextStarted()).setup().visible();
        SessionActivity chat = page.get();
        ((EditText) chat.findViewById(R.id.edit_text)).setText("你好");
        chat.findViewById(R.id.emotion_send).performClick();
        // SUCCESS status shows the send was acknowledged, not only stored locally.
        AppHost.await(() -> {
            List<MessageInfo> stored = messages(sid);
            return stored.size() == 1 && stored.get(0).getStatus() == MessageInfo.MsgStatus.SUCCESS;
        });
        assertEquals("你好", ((TextMsg) messages(sid).get(0).getBody()).getContent());
        // Idling lets the RecyclerView bind its first row before it is read.
        AppHost.idle(300);
        RecyclerView rows = chat.findViewById(R.id.rvMsg);
        // The state icon is hidden for a message that was sent.
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivState).getVisibility());
        // Exactly one delivery reached the gateway's accs for ChatManger's service id.
        assertEquals(1, rule.gateway().accs().received(ChatManger.getInstance().getServiceId()).size());

        // A leaves the chat and signs out; B signs in on this phone (a second account): the text
        // arrives, stored and unread.
        page.pause().stop().destroy();
        ThaLogin.logout(null);
        // The account_user_id preference picks the id that the next sign-in uses.
        app.getSharedPreferences("login4android", 0).edit().putString("account_user_id", String.valueOf(b)).commit();
        AppHost.launch(AppHost.nextStarted()); // MainActivity starts again after a logout
        AppHost.signIn();
        // An unread count of 1 means the text arrived for b and has not been read.
        AppHost.await(() -> call(c -> ChatManger.getInstance().getUnreadMsgCount(c)).getLong("get_unread_msg_count") == 1);
        ConversationInfo conversation = call(c -> ChatManger.getInstance().getConversationList(c))
                .<ConversationInfo>getParcelableArrayList("get_conversations").get(0);
        assertEquals(sid, conversation.getSid());
        assertEquals("你好", ((TextMsg) conversation.getMsg().getBody()).getContent());
    }

    private static List<MessageInfo> messages(String sid) {
        // Reads up to 20 stored messages of the conversation sid from the get_messages list.
        return call(c -> ChatManger.getInstance().getMessages(sid, "", 20, c)).getParcelableArrayList("get_messages");
    }

    /** One ChatManger query, its answer taken on the main looper. */
    private static Bundle call(Consumer<IResultCallback> query) {
        // A one-slot array lets the callback lambda store the answer, since a captured local must
        // be effectively final.
        Bundle[] answer = new Bundle[1];
        query.accept(data -> answer[0] = data);
        try {
            AppHost.await(() -> answer[0] != null);
        } catch (InterruptedException e) {
            // The InterruptedException is rethrown as an AssertionError so that callers need no
            // throws clause.
            throw new AssertionError(e);
        }
        return answer[0];
    }
}
