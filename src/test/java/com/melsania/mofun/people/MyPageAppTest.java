/*
 * Checks the mine tab for a seeded user: the header text and counts, the diary list order, and
 * where the header's buttons lead. diary stores a diary JSON object in the store's diaries map
 * under a new id, and other tests reuse it to seed diaries for any user. text reads the string of
 * a TextView found under a parent.
 */
package com.melsania.mofun.people;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.launch;
import static com.melsania.mofun.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.EditPersonalDataActivity;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.activity.MyBalanceActivity;
import com.melsania.mofun.activity.SettingActivity;
import com.melsania.mofun.view.maintabbar.widget.MainTabBar;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import gateway.GatewayRule;
import gateway.Store;

/** The mine tab: the signed-in user's header (counts, balance, tags), their diaries, and its entries. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyPageAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    /** A diary of the user as the diary APIs keep it. */
    static void diary(Store store, Store.User u, String content, long createTime) {
        JSONObject d = new JSONObject();
        // The id comes from the store's counter and also serves as the map key. diaryId is written
        // as a string, while userId stays a number.
        long id = store.nextId();
        d.put("diaryId", String.valueOf(id));
        d.put("userId", u.id);
        d.put("nick", u.nick);
        d.put("headImg", u.headImg);
        // Every seeded diary gets the same objective, an empty image list and a sign count of 3;
        // only the author, content and time differ.
        d.put("objectiveId", 5);
        d.put("objectiveName", "每天跑步");
        d.put("objectiveType", 10);
        d.put("content", content);
        d.put("imgList", List.of());
        d.put("signCount", 3);
        d.put("createTime", createTime);
        store.diaries.put(id, d);
    }

    @Test
    public void minePageShowsTheUserAndOpensItsEntries() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        Store store = rule.gateway().store();
        Store.User me = store.user(Long.parseLong(ThaLogin.getUserInfo().getUserId()));
        me.nick = "跑步的小明";
        me.sign = "每天五公里";
        me.gender = 1;
        // A balance of 1234 is expected to show as "12.34元", that is 1234 / 100 with two decimals.
        me.balance = 1234;
        // One fan and no follows make the header counts "1" and "0".
        me.fans.add(77L);
        diary(store, me, "第一天", 1000);
        diary(store, me, "第二天", 1000); // in the same second: the later one first
        // This diary belongs to user 77, so it must not appear on my page even though it is the
        // newest.
        diary(store, store.user(77), "别人的日记", 3000);

        Activity main = launch(new Intent(app, MainActivity.class));
        ((MainTabBar) main.findViewById(R.id.mainTabBar)).getChildAt(3).performClick();
        // Three children are the header plus my two diaries; the other user's diary would make
        // four.
        await(() -> main.findViewById(R.id.personal_diary_recycleview) != null
                && ((RecyclerView) main.findViewById(R.id.personal_diary_recycleview)).getChildCount() == 3);
        RecyclerView list = main.findViewById(R.id.personal_diary_recycleview);

        // The nickname is read from the activity as a whole, not from the header row.
        assertEquals("跑步的小明", ((TextView) main.findViewById(R.id.personal_header_nickname)).getText().toString());
        View header = list.getChildAt(0);
        assertEquals("0", text(header, R.id.personal_header_follow_number));
        assertEquals("1", text(header, R.id.personal_header_funs_number));
        assertEquals("12.34元", text(header, R.id.personal_header_money_number));
        assertEquals("每天五公里", text(header, R.id.personal_header_sign));
        assertEquals(app.getString(R.string.user_gender_man), text(header, R.id.personal_tag_sex));
        // Child 1 is the first diary after the header. With equal createTime, the later one, 第二天,
        // is expected first.
        assertEquals("第二天", text(list.getChildAt(1), R.id.recommend_diary_content_et));
        assertEquals(View.VISIBLE, main.findViewById(R.id.personal_toolbar_share).getVisibility());

        header.findViewById(R.id.personal_header_edit).performClick();
        Intent edit = nextStarted();
        assertEquals(EditPersonalDataActivity.class.getName(), edit.getComponent().getClassName());
        // The edit page gets the user data as a serializable extra, and its userId must be mine.
        assertEquals(me.id, ((com.melsania.mofun.entity.home.QueryUserResDTO) edit.getSerializableExtra("userData")).userId);
        header.findViewById(R.id.personal_header_money).performClick();
        assertEquals(MyBalanceActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.personal_header_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    static String text(View parent, int id) {
        // A missing id fails with a NullPointerException, and a view that is not a TextView fails
        // with a ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
