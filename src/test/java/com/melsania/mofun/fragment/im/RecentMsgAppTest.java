/*
 * Drives the message tab with real IM traffic. After sign-in and once the chat channel is up, the
 * test posts two text messages through the gateway's send endpoint, written as if sent from
 * another user's phone. The recent list must then show one chat under its header, with the
 * sender's nickname, the last text and an unread count of 2, and the message tab must show its red
 * point. A left swipe on the chat followed by a tap at its right edge deletes it, leaving only the
 * header and clearing the red point. The helpers read row 1, build touch events, and post JSON to
 * the gateway.
 */
package com.melsania.mofun.fragment.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.utils.RedPointDrawable;
import com.melsania.mofun.view.maintabbar.widget.MainTabBar;
import com.melsania.sdk.im.ChatManger;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import gateway.GatewayRule;

/** Another user's texts show on the message tab with their unread count and red point; a swipe deletes the chat. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecentMsgAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void conversationsOnTheMessageTab() throws Exception {
        MainApplication app = AppHost.start();
        MainActivity main = AppHost.launch(new Intent(app, MainActivity.class));
        AppHost.signIn();
        // Messages posted before the chat channel is ready could be missed, so the test waits for
        // it before sending.
        AppHost.await(() -> ChatManger.getInstance().isAccsOk());
        // The sender is simply the next user id after the signed-in one, so the two ids differ.
        long me = Long.parseLong(ThaLogin.getUserInfo().getUserId()), other = me + 1;
        // Setting the nickname in the store is what makes "小蓝" appear as the chat's display name
        // later.
        rule.gateway().store().user(other).nick = "小蓝";
        for (int i = 1; i <= 2; i++) { // from the other user's phone
            // The session id joins the receiver and sender ids, as in "7_8" for me = 7. Each
            // message gets its own uuid, "c-1" and "c-2". The body is itself a JSON string inside
            // data, which itself sits inside text, hence the double escaping.
            String text = "{\"type\":\"MSGSEND\",\"data\":{\"sessionId\":\"" + me + "_" + other + "\",\"senderId\":" + other
                    + ",\"receiverId\":" + me + ",\"uuid\":\"c-" + i + "\",\"type\":0,\"body\":\"{\\\"content\\\":\\\"第" + i + "条\\\"}\"}}";
            // The envelope names the sending device and user and the app's chat service id, and
            // carries the message as a string in data.
            send(new JSONObject().fluentPut("deviceId", "phone-2").fluentPut("userId", String.valueOf(other))
                    .fluentPut("serviceId", ChatManger.getInstance().getServiceId()).fluentPut("data", text));
        }

        MainTabBar tabs = main.findViewById(R.id.mainTabBar);
        tabs.getChildAt(2).performClick();
        AppHost.idle(1000);
        RecyclerView list = main.findViewById(R.id.rvRecentMsg);
        AppHost.await(() -> list.getAdapter().getItemCount() == 2 && "第2条".equals(text(list, R.id.tvContent))); // header + 1 chat
        assertEquals("小蓝", text(list, R.id.tvDisplayName));
        // Two messages sent and none read give an unread count of "2".
        assertEquals("2", text(list, R.id.tvUnread));
        RedPointDrawable point = (RedPointDrawable) tabs.getTabBytag(main.getString(R.string.tab_string_message)).tabIcon.getDrawable();
        assertTrue(point.isShowRedPoint());

        // Swipe the chat left and tap its delete button.
        AppHost.idle(300);
        // Row 1 is the chat; row 0 is the header.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        // The down, two moves and up on the list drag the row from near its right edge to near its
        // left edge, which opens the swipe menu.
        touch(list, MotionEvent.ACTION_DOWN, row.getRight() - 10, y);
        touch(list, MotionEvent.ACTION_MOVE, row.getRight() - 60, y);
        touch(list, MotionEvent.ACTION_MOVE, row.getLeft() + 10, y);
        touch(list, MotionEvent.ACTION_UP, row.getLeft() + 10, y);
        AppHost.idle(600);
        // After the menu opens, a tap near the right edge lands where the delete button now sits.
        touch(list, MotionEvent.ACTION_DOWN, row.getRight() - 10, y);
        touch(list, MotionEvent.ACTION_UP, row.getRight() - 10, y);
        AppHost.await(() -> list.getAdapter().getItemCount() == 1);
        point = (RedPointDrawable) tabs.getTabBytag(main.getString(R.string.tab_string_message)).tabIcon.getDrawable();
        // The drawable is read again after the delete rather than reusing the earlier reference.
        assertFalse(point.isShowRedPoint());
    }

    /**
     * Reads a text view in row 1, or returns null while that row is not laid out. That lets the
     * awaits poll without throwing; at 341 the && runs the count check first.
     */
    private static String text(RecyclerView list, int id) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        return row == null ? null : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /**
     * Each event uses the same uptime for its down time and event time, and is recycled once the
     * list has handled it.
     */
    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Posts the JSON body to /accs/send on the gateway whose base URL is in the mofun.gateway
     * system property. The response code is read and must be 200, which also makes sure the
     * request has completed.
     */
    private static void send(JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("mofun.gateway") + "/accs/send").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
