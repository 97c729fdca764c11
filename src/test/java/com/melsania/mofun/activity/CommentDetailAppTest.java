/*
 * Starts the app with the gateway replacement, signs in, and seeds a diary with one comment that
 * already has one reply. It opens the diary page, taps that comment to reach its detail page,
 * sends two replies from the same input box, and likes the comment. Each result is checked both on
 * screen and in the gateway's store. The diary page stays open under the comment page, so the last
 * checks show whether its comment counter followed the replies without a relaunch.
 */
package com.melsania.mofun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import gateway.Gateway;
import gateway.GatewayRule;

/** A diary's comment opened from the diary: its replies, two replies, a like; the diary's counts follow. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CommentDetailAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void commentDetail() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        Gateway g = rule.gateway();
        long diary = Ugc.diary(g, 2001, "第三天打卡");
        long comment = Ugc.comment(g, diary, 2002, "写得真好");
        Ugc.reply(g, comment, 2003, "同感");
        DiaryDetailActivity d = AppHost.launch(new Intent(app, DiaryDetailActivity.class).putExtra("id", String.valueOf(diary)));
        AppHost.await(() -> d.getRecyclerView().getAdapter().getItemCount() == 3); // header, the comment, footer
        // Position 0 is the header, so position 1 is the only comment row; tapping it queues the
        // comment page's intent.
        d.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();

        // nextStarted takes the intent that the tap queued, and launch builds it through setup and
        // visible as the system would.
        CommentDetailActivity c = AppHost.launch(AppHost.nextStarted());
        RecyclerView.Adapter<?> replies = c.getRecyclerView().getAdapter();
        AppHost.await(() -> replies.getItemCount() == 3); // header, the reply, footer
        assertTrue(Ugc.texts(c.getRlCommentHeader()).contains("写得真好"));
        assertTrue(Ugc.texts(c.getRecyclerView()).contains("同感"));

        for (String words : List.of("谢谢", "一起加油")) { // two replies from the one page
            c.getTvCommentHint().performClick();
            AppHost.idle(300);
            // The hint tap shows a dialog fragment through a fragment transaction on the main
            // looper, so it can only be found by its tag after the idle above.
            DialogFragment input = (DialogFragment) c.getSupportFragmentManager().findFragmentByTag("comment");
            ((EditText) input.getView().findViewById(R.id.etComment)).setText(words);
            input.getView().findViewById(R.id.tvSend).performClick();
            AppHost.await(() -> Ugc.texts(c.getRecyclerView()).contains(words));
        }
        // 3 is the seeded reply plus the two sent here.
        assertEquals(3, g.store().comments.get(comment).getIntValue("replyCount"));

        TextView like = c.getRlCommentHeader().findViewById(R.id.tvLike);
        like.performClick();
        AppHost.await(() -> like.getText().toString().equals("1"));
        assertEquals(1, g.store().comments.get(comment).getIntValue("likeCount"));

        // the diary under it heard all: two more comments (the replies; the like is none)
        AppHost.idle(300);
        // The first check ties the header to the store's own count, and the second pins the number
        // itself, so both cannot drift together: the two sent replies raise it to 4.
        assertEquals(String.valueOf(g.store().diaries.get(diary).getIntValue("commentNum")),
                ((TextView) d.getDiaryHeader().findViewById(R.id.tvComment)).getText().toString());
        assertEquals("4", ((TextView) d.getDiaryHeader().findViewById(R.id.tvComment)).getText().toString());
    }
}
