/*
 * Runs SessionActivity against the gateway. Texts from other users come in through say and send,
 * which POST an ACCS MSGSEND message to the gateway as if it came from the sender's device. Stored
 * state is read back through ChatManger queries wrapped by call, which polls until the callback
 * delivers its Bundle. Session ids are written "<me>_<other>". The Orange im_length of 10 is put
 * on the gateway before the app starts. The first sender lookup is held on a latch until every
 * message has arrived.
 */
package com.melsania.mofun.activity.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.adapter.im.SessionAdapter;
import com.melsania.mofun.base.GoalViewHolder;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.entity.goal.DiaryImgInfo;
import com.melsania.mofun.entity.goal.ObjectiveInfo;
import com.melsania.mofun.entity.home.QueryUserResDTO;
import com.melsania.mofun.utils.IMUtil;
import com.melsania.sdk.im.ChatManger;
import com.melsania.sdk.im.callback.IResultCallback;
import com.melsania.sdk.im.model.ConversationInfo;
import com.melsania.sdk.im.model.MessageInfo;
import com.melsania.sdk.im.model.TextMsg;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.taobao.orange.OrangeConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import gateway.Gateway;
import gateway.GatewayRule;

/**
 * A chat page with another user: its stored history, paged up twenty at a time; an emotion from the
 * panel, sent and shown as its picture; text longer than Orange's im_config/im_length cut there;
 * goal, diary and person cards shared through IMUtil shown as cards in the chat (a diary row bound
 * again to a diary without pictures hides its picture grid).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SessionAppTest {
    /**
     * This API name is wrapped at version "1.0", so the test can hold its first answer back.
     */
    private static final String LOOKUP = "mtop.alicp.mofun.objective.user.batchQueryUserShortInfo";

    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void aChatPage() throws Exception {
        // The config is put on the gateway before AppHost.start; the wait after start confirms
        // that Orange reports "10".
        rule.gateway().operator().getJSONObject("configs").put("orange",
                new JSONObject().fluentPut("im_config", JSON.parseArray("[{\"im_length\":\"10\"}]")));
        MainApplication app = AppHost.start();
        AppHost.await(() -> "10".equals(OrangeConfig.getInstance().getConfig("im_config", "im_length", null)));
        MainActivity main = AppHost.launch(new Intent(app, MainActivity.class));
        AppHost.signIn();
        // The test waits for ChatManger.isAccsOk before any message is pushed through ACCS.
        AppHost.await(() -> ChatManger.getInstance().isAccsOk());
        long me = Long.parseLong(ThaLogin.getUserInfo().getUserId()), other = me + 1;
        String sid = me + "_" + other;

        // The other user sent 25 texts; the app looks the sender up (the first lookup answers last)
        // and the conversation's last message stays the newest.
        rule.gateway().store().user(other);
        // The existing handler is kept so the wrapper can hand each call on to it.
        Gateway.Handler lookup = rule.gateway().handler(LOOKUP, "1.0");
        CountDownLatch held = new CountDownLatch(1);
        AtomicInteger lookups = new AtomicInteger();
        rule.gateway().api(LOOKUP, "1.0", c -> {
            // getAndIncrement returns 0 only for the first lookup, so only that call blocks on the
            // latch; later lookups answer at once.
            if (lookups.getAndIncrement() == 0) {
                // The interrupt becomes an AssertionError because the handler lambda cannot throw
                // a checked exception.
                try { held.await(); } catch (InterruptedException e) { throw new AssertionError(e); }
            }
            return lookup.handle(c);
        });
        // Each message is awaited before the next is sent, so the store holds 1 to 25 in order;
        // the count of 30 is above 25, so the size check sees them all.
        for (int i = 1; i <= 25; i++) {
            say(sid, other, me, "h-" + i, "第" + i + "条");
            int n = i;
            AppHost.await(() -> messages(sid, 30).size() == n);
        }
        // The held first lookup is released only after message 25 is stored, so it answers last.
        // The checks below show that this late answer leaves the conversation's last message at
        // the newest one.
        held.countDown();
        AppHost.idle(1000);
        // get(0) takes the only conversation that exists so far, the one with the other user.
        ConversationInfo conversation = call(c -> ChatManger.getInstance().getConversationList(c))
                .<ConversationInfo>getParcelableArrayList("get_conversations").get(0);
        assertEquals("第25条", ((TextMsg) conversation.getMsg().getBody()).getContent());

        // The chat page shows the newest 20 and one more that arrives while it is open; pulling
        // down shows the 5 before.
        SessionActivity chat = open(main, other, "小蓝");
        RecyclerView rows = chat.getRvMsg();
        // The first page holds 20 of the 25 stored messages. Positions 0 to 19 are texts 6 to 25,
        // so position 19 is text 25.
        AppHost.await(() -> rows.getAdapter().getItemCount() == 20);
        assertEquals("第25条", text(rows, 19));
        // A 26th text arrives while the page is open and is appended at position 20, which makes
        // 21 rows.
        say(sid, other, me, "h-26", "第26条");
        AppHost.await(() -> rows.getAdapter().getItemCount() == 21);
        // text returns null for rows that are not bound, so the test scrolls first and idles to
        // let the row bind.
        rows.scrollToPosition(20);
        AppHost.idle(300);
        assertEquals("第26条", text(rows, 20));
        chat.getRefreshLayout().autoRefresh();
        // The pull loads the 5 older texts, 1 to 5, at the top: 21 + 5 = 26, with text 1 at
        // position 0 and text 6 at position 5.
        AppHost.await(() -> rows.getAdapter().getItemCount() == 26);
        rows.scrollToPosition(0);
        AppHost.idle(300);
        assertEquals("第1条", text(rows, 0));
        assertEquals("第6条", text(rows, 5));

        // An emotion from the panel goes into the input, is sent and stored, and shows as its picture.
        chat.findViewById(R.id.emotion_button).performClick();
        AppHost.idle(300);
        // The first page of the emotion pager is taken to be a GridView; clicking its item 0 puts
        // that item's code into the input.
        GridView grid = (GridView) ((ViewGroup) chat.findViewById(R.id.fragment_chat_vp)).getChildAt(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        EditText input = chat.getEditText();
        assertEquals("[微笑]", input.getText().toString());
        chat.findViewById(R.id.emotion_send).performClick();
        AppHost.await(() -> newest(sid).getStatus() == MessageInfo.MsgStatus.SUCCESS);
        assertEquals("[微笑]", ((TextMsg) newest(sid).getBody()).getContent());
        AppHost.await(() -> rows.getAdapter().getItemCount() == 27);
        rows.scrollToPosition(26);
        AppHost.idle(300);
        Spanned shown = (Spanned) ((TextView) rows.findViewHolderForAdapterPosition(26).itemView.findViewById(R.id.msgContent)).getText();
        // Exactly one ImageSpan shows that the emotion code is drawn as its picture, not as plain
        // text.
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
        // The 26 texts came in with the other user's userId, so filtering on me counts only the
        // emotion the user sent, which must be exactly 1.
        assertEquals(1, rule.gateway().accs().received(ChatManger.getInstance().getServiceId()).stream()
                .filter(m -> m.getString("data").contains("MSGSEND") && m.getString("userId").equals(String.valueOf(me))).count());

        // Typed text stops at im_length (10) characters; what is sent is those 10.
        input.setText("一二三四五六七八九十多余");
        assertEquals("一二三四五六七八九十", input.getText().toString());
        chat.findViewById(R.id.emotion_send).performClick();
        AppHost.await(() -> "一二三四五六七八九十".equals(((TextMsg) newest(sid).getBody()).getContent())
                && newest(sid).getStatus() == MessageInfo.MsgStatus.SUCCESS);

        // A goal, a diary and the other user's profile shared with a third user show as three cards.
        long third = me + 2;
        // The shares go to a third user, so they land in the session me_third, away from the
        // history above.
        IMUtil.ReceiverInfo receiver = new IMUtil.ReceiverInfo();
        receiver.setUserId(third);
        receiver.setNick("小绿");
        ObjectiveInfo goal = new ObjectiveInfo();
        goal.setObjective(new ObjectiveInfo.ObjectiveBean());
        goal.getObjective().setId(7);
        goal.getObjective().setName("早起");
        goal.getObjective().setSummary("每天六点起床");
        IMUtil.sendMsgForGoalDetailShare(main, goal, receiver);
        DiaryInfo diary = new DiaryInfo();
        diary.setDiaryId("9");
        diary.setContent("今天六点起了");
        IMUtil.sendMsgForDiaryDetailShare(main, diary, receiver);
        QueryUserResDTO person = new QueryUserResDTO();
        person.userId = other;
        person.nick = "小蓝";
        IMUtil.sendMsgForPersonDetailShare(main, person, receiver);
        DiaryImgInfo picture = new DiaryImgInfo();
        // The picture URL points at a file served by the gateway itself.
        picture.setImgUrl(rule.gateway().baseUrl() + "/files/ad/splash.png");
        DiaryInfo pictured = new DiaryInfo();
        pictured.setDiaryId("10");
        pictured.setContent("六点的天");
        pictured.setImgList(List.of(picture));
        IMUtil.sendMsgForDiaryDetailShare(main, pictured, receiver);
        String shared = me + "_" + third;
        // All four shares must be stored with status SUCCESS before the chat is opened.
        AppHost.await(() -> messages(shared, 4).stream().filter(m -> m.getStatus() == MessageInfo.MsgStatus.SUCCESS).count() == 4);
        RecyclerView cards = open(main, third, "小绿").getRvMsg();
        AppHost.await(() -> cards.getAdapter().getItemCount() == 4);
        // View types are layout resource ids. The send layouts are expected because the user sent
        // these cards. The fourth card's type is not checked.
        assertEquals(R.layout.item_goal_details_send, cards.getAdapter().getItemViewType(0));
        assertEquals(R.layout.item_diary_details_send, cards.getAdapter().getItemViewType(1));
        assertEquals(R.layout.item_personal_details_send, cards.getAdapter().getItemViewType(2));
        cards.scrollToPosition(0);
        AppHost.idle(300);
        assertEquals("早起", text(cards, 0, R.id.tvMsgTitle));
        assertEquals("今天六点起了", text(cards, 1, R.id.tvDesc));
        assertEquals("小蓝", text(cards, 2, R.id.tvMsgName));

        // The diary with a picture shows it; its row, bound again to the diary without pictures,
        // hides the grid.
        cards.scrollToPosition(3);
        AppHost.idle(300);
        RecyclerView.ViewHolder row = cards.findViewHolderForAdapterPosition(3);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.nineGrid).getVisibility());
        ((SessionAdapter) cards.getAdapter()).onBindViewHolder((GoalViewHolder) row, 1);
        assertEquals("今天六点起了", ((TextView) row.itemView.findViewById(R.id.tvDesc)).getText().toString());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.nineGrid).getVisibility());

        // A new chat with a fourth user is empty; their first answer shows in it.
        long fourth = me + 3;
        // This chat is opened before any message exists in it; the answer arrives afterwards and
        // must show up in the page that is already open.
        RecyclerView answer = open(main, fourth, "小紫").getRvMsg();
        say(me + "_" + fourth, fourth, me, "f-1", "在吗");
        AppHost.await(() -> answer.getAdapter().getItemCount() == 1);
        AppHost.idle(300);
        assertEquals("在吗", text(answer, 0));
    }

    /** A text from one user to another, sent from the other user's phone. */
    private static void say(String sid, long from, long to, String uuid, String content) throws Exception {
        // The JSON is built by string concatenation, and body is itself a JSON string with escaped
        // quotes. content is inserted as it is, so it must not contain quotes or backslashes.
        String text = "{\"type\":\"MSGSEND\",\"data\":{\"sessionId\":\"" + sid + "\",\"senderId\":" + from
                + ",\"receiverId\":" + to + ",\"uuid\":\"" + uuid + "\",\"type\":0,\"body\":\"{\\\"content\\\":\\\"" + content + "\\\"}\"}}";
        // Sent as if from the sender's own device: deviceId is "phone-" plus the id, and userId is
        // the sender.
        send(new JSONObject().fluentPut("deviceId", "phone-" + from).fluentPut("userId", String.valueOf(from))
                .fluentPut("serviceId", ChatManger.getInstance().getServiceId()).fluentPut("data", text));
    }

    private static MessageInfo newest(String sid) {
        // Reads the single message that getMessages returns for a count of 1 as the newest; it
        // throws if the session is empty.
        return messages(sid, 1).get(0);
    }

    private static SessionActivity open(MainActivity main, long userId, String nick) throws Exception {
        // IMUtil.sendMsgForPriLetter starts the chat page with this user; nextStarted takes that
        // intent and launch brings the page up.
        IMUtil.ReceiverInfo receiver = new IMUtil.ReceiverInfo();
        receiver.setUserId(userId);
        receiver.setNick(nick);
        IMUtil.sendMsgForPriLetter(main, receiver);
        return AppHost.launch(AppHost.nextStarted());
    }

    private static String text(RecyclerView rows, int position) {
        return text(rows, position, R.id.msgContent);
    }

    private static String text(RecyclerView rows, int position, int id) {
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(position);
        // Returns null while the position is not bound, which is why callers scroll and idle
        // first.
        return row == null ? null : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static List<MessageInfo> messages(String sid, int count) {
        // The messages come from the "get_messages" list in the answer Bundle, at most count of
        // them.
        return call(c -> ChatManger.getInstance().getMessages(sid, "", count, c)).getParcelableArrayList("get_messages");
    }

    /** One ChatManger query, its answer taken on the main looper. */
    private static Bundle call(Consumer<IResultCallback> query) {
        // A one-element array lets the callback lambda store the Bundle; await then polls it.
        Bundle[] answer = new Bundle[1];
        query.accept(data -> answer[0] = data);
        try {
            AppHost.await(() -> answer[0] != null);
        } catch (InterruptedException e) {
            // The checked exception is wrapped so that call, and messages through it, can be used
            // inside the lambdas that await polls.
            throw new AssertionError(e);
        }
        return answer[0];
    }

    private static void send(JSONObject body) throws Exception {
        // The gateway's base URL comes from the mofun.gateway system property; the JSON is posted
        // to its /accs/send endpoint.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("mofun.gateway") + "/accs/send").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        // A status other than 200 fails the test at once, so a message that was not delivered
        // cannot go unnoticed.
        assertEquals(200, c.getResponseCode());
    }
}
