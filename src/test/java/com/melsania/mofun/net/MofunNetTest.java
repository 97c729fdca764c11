/*
 * Exercises MofunNet and ThaNetwork against the test gateway, running under a plain Application
 * instead of MainApplication. Each test initialises TestNetwork and starts requests through the
 * app's callback types. Each callback records in a Heard what arrived and whether a success came
 * on the main looper. The tests poll TestNetwork.await until every Heard is done, then check typed
 * parsing, error codes, a network error from a stopped gateway, re-login after an expired session
 * and the clock correction after an expired request. Gateway changes such as session expiry or
 * clock skew are made before the request they should affect.
 */
package com.melsania.mofun.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.android.anynetwork.client.AbsCallback;
import com.alibaba.android.anynetwork.client.ApiResponse;
import com.alibaba.fastjson.JSONObject;
import com.melsania.mofun.entity.BaseListWraper;
import com.melsania.mofun.entity.goal.CommonPageModel;
import com.melsania.mofun.entity.home.BannerDTO;
import com.melsania.mofun.entity.home.InitResDTO;
import com.melsania.mofun.entity.home.QueryUserResDTO;
import com.melsania.mofun.entity.im.CommonMsgInfo;
import com.melsania.mofun.entity.im.MsgPageType;
import com.melsania.thanos.core.services.network.TestNetwork;
import com.melsania.thanos.core.services.network.ThaNetwork;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import gateway.ApiError;
import gateway.Gateway;
import gateway.GatewayRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // one part of the app, set up here without MainApplication's launcher tasks
public class MofunNetTest {
    /**
     * A new gateway for each test; its store and session and clock settings are what the requests
     * run against.
     */
    @Rule
    public GatewayRule rule = new GatewayRule();
    /**
     * Read by the assertions for the session user id, the current sid and the number of logins.
     */
    private TestNetwork network;

    @Before
    public void setUp() {
        // Initialised again before each test, so every test starts from a newly set-up network.
        network = TestNetwork.init(RuntimeEnvironment.getApplication());
    }

    /** What a callback heard, and on which thread. */
    static class Heard<T> {
        /**
         * Each call is expected to set one of data, failure or netError; onMain is written only on
         * success.
         */
        T data;
        ApiResponse failure;
        boolean netError, onMain;

        void success(T t) {
            data = t;
            // Taken at delivery time, which tells a main-looper callback from one on a network
            // thread.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        boolean done() {
            // A null success payload does not count as done, so a call whose success carries null
            // would leave await polling.
            return data != null || failure != null || netError;
        }
    }

    /** The callback most MofunNet calls take: its subclass binds T. */
    static class Result<T> extends MofunAbsCallback<T> {
        /**
         * Anonymous subclasses make their call in an instance initialiser and hand back this
         * field, so the Heard is the test's only handle on the answer.
         */
        final Heard<T> heard = new Heard<>();

        @Override
        public void onSuccess(T t) {
            heard.success(t);
        }

        @Override
        public void Failure(ApiResponse response) {
            heard.failure = response;
        }

        @Override
        public void NetError() {
            heard.netError = true;
        }
    }

    /** The plain callback that startUp, updateUserInfo and ThaNetwork.sendRequest take. */
    static class Plain<T> extends AbsCallback<T> {
        /**
         * Same recording as Result, but for calls that take the plain AbsCallback.
         */
        final Heard<T> heard = new Heard<>();

        @Override
        public void onSuccess(T t) {
            heard.success(t);
        }

        @Override
        public void Failure(ApiResponse response) {
            heard.failure = response;
        }

        @Override
        public void NetError() {
            heard.netError = true;
        }
    }

    @Test
    public void typedResultsArriveOnTheMainThread() throws Exception {
        // The double-brace subclass fixes T, so each callback parses into its own type; all three
        // requests are in flight before the single await.
        Heard<InitResDTO> startUp = new Plain<InitResDTO>() {{ MofunNet.getInstance().startUp(Map.of("existUserObjective", 2), this); }}.heard;
        Heard<BaseListWraper<BannerDTO>> banners = new Result<BaseListWraper<BannerDTO>>() {{ MofunNet.getInstance().listBanners(this); }}.heard;
        Heard<Void> update = new Plain<Void>() {{ MofunNet.getInstance().updateUserInfo(Map.of("nick", "runner"), new QueryUserResDTO(), this); }}.heard;
        TestNetwork.await(() -> startUp.done() && banners.done() && update.done());
        // startUp's answer carries the same user id as the session TestNetwork logged in with.
        assertEquals(network.userId(), startUp.data.userId);
        assertTrue(startUp.onMain);
        assertNotNull(banners.data.result.get(0).mainPicUrl);
        assertNotNull(update.data);

        // Started after updateUserInfo has answered, so the user read back has the nick "runner".
        Heard<QueryUserResDTO> user = new Result<QueryUserResDTO>() {{ MofunNet.getInstance().queryLoginUserInfo(this); }}.heard;
        JSONObject comment = new JSONObject();
        // A comment-type message is added to the user's store before the query, so page 1 of size
        // 10 returns it as the first row.
        comment.put("msgType", MsgPageType.COMMENT.getValue());
        comment.put("msgData", "{}");
        rule.gateway().store().user(network.userId()).messages.add(comment);
        Heard<CommonPageModel<CommonMsgInfo>> page = new Heard<>();
        // MoFunHttpCallback is not wrapped by Result, so this callback writes into its Heard by
        // hand.
        MofunNet.getInstance().queryMsgRes(MsgPageType.COMMENT, 1, 10, new MoFunHttpCallback<CommonPageModel<CommonMsgInfo>>() {
            @Override
            public void onSuccess(CommonPageModel<CommonMsgInfo> model) {
                page.success(model);
            }

            @Override
            public void Failure(ApiResponse response) {
                page.failure = response;
            }

            @Override
            public void NetError() {
                page.netError = true;
            }
        });
        TestNetwork.await(() -> user.done() && page.done());
        assertNull(page.failure);
        assertEquals("runner", user.data.nick);
        assertEquals(MsgPageType.COMMENT.getValue(), page.data.getRows().get(0).getMsgType());
    }

    @Test
    public void unparsableBodyGivesFailure() {
        // Success is called directly with truncated JSON and no request: the parse error becomes a
        // Failure carrying FAIL_USER_PARSE_ERROR instead of an exception.
        Heard<QueryUserResDTO> user = new Result<QueryUserResDTO>() {{ Success("{\"nick\":"); }}.heard;
        assertEquals("FAIL_USER_PARSE_ERROR", user.failure.errCode);
    }

    @Test
    public void errorRetGivesFailureAndNoAnswerGivesNetError() throws Exception {
        // An API the gateway has no handler for answers with an error ret, which arrives as a
        // Failure with that code.
        Heard<Object> unknown = new Plain<Object>() {{ ThaNetwork.getInstance().sendRequest("mtop.alicp.mofun.no.such.api", "1.0", false, Map.of(), this); }}.heard;
        TestNetwork.await(unknown::done);
        assertEquals("FAIL_SYS_API_NOT_FOUNDED", unknown.failure.errCode);

        // A gateway started and stopped at once leaves an address where nothing answers; once
        // mofun.gateway points there, startUp ends in NetError.
        Gateway closed = Gateway.start();
        closed.stop();
        System.setProperty("mofun.gateway", closed.baseUrl());
        Heard<InitResDTO> startUp = new Plain<InitResDTO>() {{ MofunNet.getInstance().startUp(Map.of(), this); }}.heard;
        TestNetwork.await(startUp::done);
        assertTrue(startUp.netError);
    }

    @Test
    public void expiredSessionLogsInAgainAndRetries() throws Exception {
        long before = network.userId();
        // With the current sid expired, the next call fails for the session; the network logs in
        // once and retries, and the new login gets the next user id (before + 1).
        rule.gateway().expireSession(network.sid);
        Heard<QueryUserResDTO> user = new Result<QueryUserResDTO>() {{ MofunNet.getInstance().queryLoginUserInfo(this); }}.heard;
        TestNetwork.await(user::done);
        assertEquals(1, network.logins);
        assertEquals(before + 1, user.data.userId);
    }

    @Test
    public void requestExpiredCorrectsTheClockAndRetriesOnce() throws Exception {
        // With the server clock an hour ahead, startUp still succeeds, because an expired-request
        // answer makes the client correct its clock and retry.
        rule.gateway().setClockSkewSeconds(3600);
        Heard<InitResDTO> startUp = new Plain<InitResDTO>() {{ MofunNet.getInstance().startUp(Map.of(), this); }}.heard;
        TestNetwork.await(startUp::done);
        assertNotNull(startUp.data);

        AtomicInteger calls = new AtomicInteger();
        // This API always answers expired with the server's time, so the retry fails too; 2 calls
        // means one retry, not a loop.
        rule.gateway().api("mtop.test.expired", "1.0", c -> {
            calls.incrementAndGet();
            throw new ApiError("FAIL_SYS_REQUEST_EXPIRED", "expired", Map.of("systime", String.valueOf(c.gateway.now())));
        });
        Heard<Object> expired = new Plain<Object>() {{ ThaNetwork.getInstance().sendRequest("mtop.test.expired", "1.0", false, Map.of(), this); }}.heard;
        TestNetwork.await(expired::done);
        assertEquals("FAIL_SYS_REQUEST_EXPIRED", expired.failure.errCode);
        assertEquals(2, calls.get());

        // Putting the skew back to 0 checks that the corrected offset follows the server back
        // rather than staying an hour off.
        rule.gateway().setClockSkewSeconds(0); // the mtop clock follows back
        Heard<InitResDTO> again = new Plain<InitResDTO>() {{ MofunNet.getInstance().startUp(Map.of(), this); }}.heard;
        TestNetwork.await(again::done);
        assertNull(again.failure);
    }
}
