/*
 * Two tests of the diary page, each run against the gateway replacement after the app has started
 * and signed in. The first hands the page a DiaryInfo built from the store's JSON. It then checks
 * comment paging (10, then 1), the full-screen picture preview, sending a comment through the
 * input dialog, and a like that only counts once. The second keeps the activity's controller so
 * that it can deliver a second intent to the same instance. It then checks that the header
 * switches diaries and that the goal flag from the first intent is not kept.
 */
package com.melsania.mofun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.entity.DiaryInfo;
import com.melsania.mofun.view.dialog.FullScreenDialog;
import com.melsania.mofun.view.ninegrid.NineGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import gateway.Gateway;
import gateway.GatewayRule;

/** A diary opened from a list: its pictures, comments page by page, writing a comment, liking it once. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DiaryDetailAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void diaryDetail() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        Gateway g = rule.gateway();
        // Two picture paths give the nine-grid two children to check and tap further down.
        long id = Ugc.diary(g, 2001, "今天跑了五公里", "banner/1.png", "banner/2.png");
        // Eleven comments are one more than a page of 10, so the first load leaves exactly one
        // comment for load-more.
        for (int i = 1; i <= 11; i++) Ugc.comment(g, id, 2002, "加油" + i);
        DiaryInfo listed = JSON.parseObject(g.store().diaries.get(id).toJSONString(), DiaryInfo.class); // as a list hands it on
        DiaryDetailActivity a = AppHost.launch(new Intent(app, DiaryDetailActivity.class).putExtra("diary_info", listed));
        RecyclerView.Adapter<?> list = a.getRecyclerView().getAdapter();
        // 12 is 1 header, 10 comments and 1 footer.
        AppHost.await(() -> list.getItemCount() == 12); // the all-comments header, a page of 10, the footer
        // "11" is the comment count in the header, matching the eleven seeded comments.
        assertTrue(Ugc.texts(a.getDiaryHeader()).containsAll(java.util.List.of("每天跑步五公里", "今天跑了五公里", "11")));
        assertTrue(Ugc.texts(a.getRecyclerView()).contains("加油11")); // newest first

        // Calls the load-more callback directly on the refresh layout instead of dragging a finger
        // over it.
        a.onLoadMore(a.getRefreshLayout()); // pulled up: the next page after the cursor
        // The remaining eleventh comment makes 13.
        AppHost.await(() -> list.getItemCount() == 13);

        NineGridView pictures = a.getDiaryHeader().findViewById(R.id.nineGrid);
        assertEquals(2, pictures.getChildCount());
        // Child 1 is the second of the two pictures, so the preview should read 2/2.
        pictures.getChildAt(1).performClick();
        AppHost.idle(300);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof FullScreenDialog && preview.isShowing());
        assertTrue(Ugc.texts(preview.getWindow().getDecorView()).contains("2/2")); // the tapped picture of two
        preview.dismiss();

        a.getTvCommentHint().performClick();
        AppHost.idle(300);
        DialogFragment input = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("comment");
        EditText text = input.getView().findViewById(R.id.etComment);
        TextView send = input.getView().findViewById(R.id.tvSend);
        assertFalse(send.isEnabled()); // an empty comment can't be sent
        text.setText("一起加油");
        assertTrue(send.isEnabled());
        send.performClick();
        // 14 is the 13 rows before plus the new comment.
        AppHost.await(() -> list.getItemCount() == 14);
        assertTrue(Ugc.texts(a.getRecyclerView()).contains("一起加油"));
        // 11 seeded comments plus the one sent give 12, both on the header and in the store.
        assertEquals("12", ((TextView) a.getDiaryHeader().findViewById(R.id.tvComment)).getText().toString());
        assertEquals(12, g.store().diaries.get(id).getIntValue("commentNum"));

        TextView like = a.getDiaryHeader().findViewById(R.id.tvLike);
        like.performClick();
        AppHost.await(() -> like.getText().toString().equals("1"));
        // A second tap on the same diary must be refused with a toast, leaving the count at 1 on
        // screen and in the store.
        like.performClick();
        AppHost.idle(300);
        assertEquals("已经赞过了", Ugc.toast());
        assertEquals("1", like.getText().toString());
        assertEquals(1, g.store().diaries.get(id).getIntValue("likeNum"));
    }

    /** Opened from a goal, then handed another diary: its header shows it, and its goal title opens the goal. */
    @Test
    public void newIntentFromElsewhere() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        Gateway g = rule.gateway();
        long first = Ugc.diary(g, 2001, "今天跑了五公里");
        long second = Ugc.diary(g, 2001, "今天游了一千米");
        // The controller is kept rather than just the activity, because newIntent is called on it
        // later.
        ActivityController<DiaryDetailActivity> c = Robolectric.buildActivity(DiaryDetailActivity.class, new Intent(app, DiaryDetailActivity.class)
                .putExtra("id", String.valueOf(first)).putExtra("from_goal_detail", true)).setup().visible();
        DiaryDetailActivity a = c.get();
        AppHost.await(() -> Ugc.texts(a.getDiaryHeader()).contains("今天跑了五公里"));
        AppHost.idle(1000); // the refresh header closes

        c.newIntent(new Intent(app, DiaryDetailActivity.class).putExtra("id", String.valueOf(second))); // singleTop, not from a goal
        AppHost.await(() -> Ugc.texts(a.getDiaryHeader()).contains("今天游了一千米"));
        assertFalse(Ugc.texts(a.getDiaryHeader()).contains("今天跑了五公里"));
        // The first intent set from_goal_detail but the second does not. So the title tap must
        // open GoalDetailActivity and not finish, which would happen if the old flag stuck.
        a.getDiaryHeader().findViewById(R.id.rlTitle).performClick();
        assertFalse("finished instead of opening the goal", a.isFinishing());
        assertEquals(GoalDetailActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
    }
}
