/*
 * Runs the IM client end to end in one process against the gateway as server. setUp signs user A
 * in, initialises ChatManger, binds push and registers ChatManger's service callback with it,
 * binds A, and waits until ChatManger reports its ACCS link ready. User B is simulated by posting
 * to the gateway's /accs routes through post and device. The messages, conversations and call
 * helpers turn ChatManger's callback-based reads into blocking calls. Tests cover sending with
 * server acks, receiving, a parcel round trip, seqId paging, self-removal of a receive callback,
 * and concurrent contact lookups.
 */
package com.melsania.sdk.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melsania.sdk.im.callback.IGetContactCallback;
import com.melsania.sdk.im.callback.IReceiveMsgCallback;
import com.melsania.sdk.im.callback.IResultCallback;
import com.melsania.sdk.im.db.model.Contact;
import com.melsania.sdk.im.model.ConversationInfo;
import com.melsania.sdk.im.model.MessageInfo;
import com.melsania.sdk.im.model.MsgType;
import com.melsania.sdk.im.model.SessionType;
import com.melsania.sdk.im.model.TextMsg;
import com.melsania.sdk.im.model.UserInfo;
import com.melsania.sdk.logincenter.tb.TbAppProvider;
import com.melsania.sdk.logincenter.tb.TbLoginConfig;
import com.melsania.sdk.logincenter.tb.TbLoginPlugin;
import com.melsania.sdk.pushcenter.agoo.AgooPushPlugin;
import com.melsania.sdk.pushcenter.manager.PushEnvType;
import com.melsania.sdk.pushcenter.manager.PushManager;
import com.melsania.thanos.core.services.login.ThaLogin;
import com.melsania.thanos.core.services.network.TestNetwork;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.taobao.login4android.constants.LoginEnvType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import gateway.GatewayRule;

/**
 * The IM as the app joins it: user A signed in (login stand-in), push bound with the IM's ACCS
 * service, ChatManger over A's own database, the gateway as the IM server. User B is a device that
 * talks to the gateway's /accs routes directly (ChatManger is one per process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMangerTest {
    /**
     * B's fixed user id; A's id comes from the signed-in user.
     */
    private static final long B = 77;
    @Rule
    public GatewayRule rule = new GatewayRule();
    private Application app;
    private long a;
    private String sid;
    /**
     * Each entry is a key of a dispatched Bundle, prefixed with "!" when it arrived off the main
     * looper.
     */
    private final List<String> heard = new ArrayList<>(); // receive-callback keys, "!" when off the main thread

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestNetwork.init(app);
        TbLoginConfig login = new TbLoginConfig();
        login.setAppProvider(new TbAppProvider());
        login.setLoginApprearanceExtensions(new LoginApprearanceExtensions());
        ThaLogin.init(app, new TbLoginPlugin(app, "600000@mofun_android_1.0", "1.0", LoginEnvType.ONLINE, login));
        ThaLogin.loginWithUi(null);
        TestNetwork.await(ThaLogin::isLogin);
        a = Long.parseLong(ThaLogin.getUserInfo().getUserId());
        // Smaller id first, so both sides build the same session id; for example a = 100 gives
        // "77_100".
        sid = Math.min(a, B) + "_" + Math.max(a, B);
        // The gateway store supplies B's nick for conversation names and contact lookups.
        rule.gateway().store().user(B).nick = "Bob";

        // ChatManger is initialised before its service id and callback are handed to push.
        ChatManger.getInstance().init(app); // NormalTaskSet
        PushManager.getInstance().init(app, new AgooPushPlugin(app, "mofun-key", "ttid", true, true, PushEnvType.ONLINE));
        PushManager.getInstance().bind(app, null);
        PushManager.getInstance().execute("registerSerivce", Collections.singletonMap(ChatManger.getInstance().getServiceId(),
                ChatManger.getInstance().getServiceCallback()), null); // AllKeyTask
        // The setup waits only after A is bound, until ChatManger reports its ACCS link ready.
        PushManager.getInstance().bindUser(String.valueOf(a)); // MainActivity
        TestNetwork.await(() -> ChatManger.getInstance().isAccsOk());
        ChatManger.getInstance().registerReceiveCallback(data -> {
            // The "!" prefix lets tests assert that every dispatch reached the main thread.
            for (String key : data.keySet()) heard.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "!") + key);
        });
    }

    @Test
    public void aSendsToBAndBReplyIsStoredAckedCountedAndReadClearsIt() throws Exception {
        // Each signed-in user gets a separate database file named from the user id.
        assertTrue(app.getDatabasePath("im_" + a + ".db").exists());
        UserInfo me = new UserInfo();
        me.setUserId(String.valueOf(a));
        me.setNick("Ann");
        UserInfo bob = new UserInfo();
        bob.setNick("Bob");
        List<Bundle> sent = new ArrayList<>();
        // The send callback collects every Bundle it is given, so the wait below can see it fired.
        ChatManger.getInstance().sendMsg(SessionType.PRIVATE, sid, me, bob, "", TextMsg.obtain("hello Bob"), sent::add);
        // Waits for the callback, a single stored message and its SUCCESS status after the
        // server's answer.
        TestNetwork.await(() -> !sent.isEmpty() && messages().size() == 1
                && messages().get(0).getStatus() == MessageInfo.MsgStatus.SUCCESS);
        MessageInfo mine = messages().get(0);
        // The stored message carries the server-assigned seqId; as the session's first message it
        // is 1.
        assertEquals("1", mine.getSeqId()); // the server's seqId
        assertEquals("hello Bob", ((TextMsg) mine.getBody()).getContent());
        assertTrue(sent.get(0).containsKey("sended_msg"));

        // The gateway pushed it to B as a list of ReceiveMsg.
        JSONArray toB = post("/accs/poll", device().fluentPut("wait", 0)).getJSONArray("messages");
        assertEquals("yb-mf-msg", toB.getJSONObject(0).getString("serviceId"));
        // The push's data string holds an object whose "data" array lists the messages.
        JSONObject received = JSONObject.parseObject(toB.getJSONObject(0).getString("data")).getJSONArray("data").getJSONObject(0);
        assertEquals(a, received.getLongValue("senderId"));
        assertEquals(mine.getUuid(), received.getString("uuid"));
        assertEquals("{\"content\":\"hello Bob\"}", received.getString("body"));

        // B answers; A's client stores it, acks it, counts it unread.
        JSONObject reply = JSONObject.parseObject("{\"type\":\"MSGSEND\",\"data\":{\"sessionId\":\"" + sid + "\",\"sessionType\":0,"
                + "\"senderId\":" + B + ",\"senderNick\":\"Bob\",\"receiverId\":" + a + ",\"uuid\":\"b-1\",\"type\":0,"
                + "\"body\":\"{\\\"content\\\":\\\"hi Ann\\\"}\",\"timestamp\":1}}");
        JSONObject answer = post("/accs/send", device().fluentPut("serviceId", "yb-mf-msg").fluentPut("data", reply.toJSONString()));
        // B's reply is the session's second message, so the server answers with seqId 2.
        assertEquals(2, JSONObject.parseObject(answer.getString("response")).getJSONObject("data").getIntValue("seqId"));
        // Waits until A stores the reply and the gateway has received a SYNCRESP naming b-1 from
        // A, which is the ack.
        TestNetwork.await(() -> messages().size() == 2 && rule.gateway().accs().received("yb-mf-msg").stream()
                .anyMatch(m -> m.getString("data").contains("SYNCRESP") && m.getString("data").contains("b-1")));
        // messages() lists newest first, so index 0 is B's reply.
        assertEquals("hi Ann", ((TextMsg) messages().get(0).getBody()).getContent());
        ConversationInfo chat = conversations().get(0);
        assertEquals(sid, chat.getSid());
        assertEquals("Bob", chat.getName());
        assertEquals(1, chat.getUnread());
        // The unread count comes back in the Bundle under get_unread_msg_count.
        assertEquals(1L, call(c -> ChatManger.getInstance().getUnreadMsgCount(c)).getLong("get_unread_msg_count"));

        // The reads that follow must already see zero unread, in the conversation and in the
        // total.
        ChatManger.getInstance().notifyReaded(sid); // SessionActivity on open
        assertEquals(0, conversations().get(0).getUnread());
        assertEquals(0L, call(c -> ChatManger.getInstance().getUnreadMsgCount(c)).getLong("get_unread_msg_count"));
        assertTrue(heard.contains("update_msg") && heard.contains("update_conversation"));
        // No "!" entry means no receive callback ran off the main thread.
        assertTrue(heard.toString(), heard.stream().noneMatch(k -> k.startsWith("!")));
        assertEquals(0, ShadowToast.shownToastCount()); // the offline sync on connect went well
    }

    @Test
    public void aStoredMessageKeepsItsBodyTypeSessionTypeAndStatusThroughAParcel() throws Exception {
        UserInfo me = new UserInfo();
        me.setUserId(String.valueOf(a));
        ChatManger.getInstance().sendMsg(SessionType.PRIVATE, sid, me, new UserInfo(), "", TextMsg.obtain("parceled"), b -> { });
        TestNetwork.await(() -> messages().size() == 1 && messages().get(0).getStatus() == MessageInfo.MsgStatus.SUCCESS);
        Parcel parcel = Parcel.obtain();
        // Writing then rewinding to position 0 lets CREATOR read back what was written.
        messages().get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MessageInfo copy = MessageInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(MessageInfo.MsgStatus.SUCCESS, copy.getStatus());
        assertEquals(SessionType.PRIVATE, copy.getSessionType());
        assertEquals(MsgType.TEXT, copy.getType());
        assertEquals("parceled", ((TextMsg) copy.getBody()).getContent());
    }

    @Test
    public void pagesFollowTheServersSeqIdPastNine() throws Exception {
        // The eleven messages from B get seqIds 1 to 11 from the server.
        for (int i = 1; i <= 11; i++) { // seqIds 1..11
            String m = "{\"type\":\"MSGSEND\",\"data\":{\"sessionId\":\"" + sid + "\",\"senderId\":" + B + ",\"receiverId\":" + a
                    + ",\"uuid\":\"b-" + i + "\",\"type\":0,\"body\":\"{\\\"content\\\":\\\"" + i + "\\\"}\"}}";
            post("/accs/send", device().fluentPut("serviceId", "yb-mf-msg").fluentPut("data", m));
        }
        TestNetwork.await(() -> messages().size() == 11);
        List<MessageInfo> page = messages(); // newest first
        // Compared as text, "9" would sort above "10" and "11"; this order holds only if seqIds
        // compare as numbers.
        assertEquals("11", page.get(0).getSeqId());
        assertEquals("10", page.get(1).getSeqId());
        // Messages older than seqId 10 are 1 to 9, newest first.
        List<MessageInfo> older = messagesBefore("10");
        assertEquals(9, older.size());
        assertEquals("9", older.get(0).getSeqId());
    }

    @Test
    public void aReceiveCallbackMayUnregisterItselfWhileMessagesAreDispatched() throws Exception {
        List<String> once = new ArrayList<>();
        // The callback removes itself during dispatch; it must not break delivery to others and
        // must run only once.
        ChatManger.getInstance().registerReceiveCallback(new IReceiveMsgCallback() {
            @Override
            public void onCallback(Bundle data) {
                once.add("called");
                ChatManger.getInstance().unRegisterReceiveCallback(this);
            }
        });
        String m = "{\"type\":\"MSGSEND\",\"data\":{\"sessionId\":\"" + sid + "\",\"senderId\":" + B + ",\"receiverId\":" + a
                + ",\"uuid\":\"b-1\",\"type\":0,\"body\":\"{\\\"content\\\":\\\"hi\\\"}\"}}";
        post("/accs/send", device().fluentPut("serviceId", "yb-mf-msg").fluentPut("data", m));
        TestNetwork.await(() -> messages().size() == 1 && heard.contains("update_conversation"));
        // Later dispatches, such as update_conversation, still reach heard, yet this callback ran
        // only once.
        assertEquals(List.of("called"), once);
    }

    @Test
    public void eachPendingContactLookupGetsItsOwnUser() throws Exception {
        rule.gateway().store().user(78L).nick = "Cat";
        List<String> got = new ArrayList<>();
        // Both lookups go out on one MsgProcess before either completes, and each callback must
        // get its own user.
        MsgProcess process = new MsgProcess();
        process.getUserInfo(false, Collections.singletonList(B), contactTo("b", got));
        process.getUserInfo(false, Collections.singletonList(78L), contactTo("c", got));
        TestNetwork.await(() -> got.size() >= 2);
        // Sorted because the completion order is not fixed.
        assertEquals(List.of("b Bob", "c Cat"), got.stream().sorted().collect(Collectors.toList()));
    }

    private static IGetContactCallback contactTo(String who, List<String> got) {
        return new IGetContactCallback() {
            @Override
            public void onSucccess(boolean isSender, Contact contact) {
                got.add(who + " " + contact.getNick());
            }

            @Override
            public void onFailure() {
                got.add(who + " failed");
            }
        };
    }

    private JSONObject device() {
        // Identifies B's device and user on the /accs routes.
        return new JSONObject().fluentPut("deviceId", "phone-b").fluentPut("userId", String.valueOf(B));
    }

    private List<MessageInfo> messages() {
        // An empty seqId asks for the newest page.
        return messagesBefore("");
    }

    private List<MessageInfo> messagesBefore(String seqId) {
        // Pages hold up to 20 messages; results come back in the Bundle under get_messages.
        return call(c -> ChatManger.getInstance().getMessages(sid, seqId, 20, c)).getParcelableArrayList("get_messages");
    }

    private List<ConversationInfo> conversations() {
        return call(c -> ChatManger.getInstance().getConversationList(c)).getParcelableArrayList("get_conversations");
    }

    private static Bundle call(Consumer<IResultCallback> op) {
        // A one-element array lets the lambda store the result; the helper blocks until the
        // callback fills it.
        Bundle[] result = new Bundle[1];
        op.accept(data -> result[0] = data);
        try {
            TestNetwork.await(() -> result[0] != null);
        } catch (InterruptedException e) {
            // The Consumer passed in cannot throw checked exceptions, so an interrupt becomes an
            // AssertionError.
            throw new AssertionError(e);
        }
        return result[0];
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        // The gateway's address comes from the mofun.gateway system property; setDoOutput makes
        // this a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("mofun.gateway") + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The whole response body is parsed as one JSON object.
            return JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
