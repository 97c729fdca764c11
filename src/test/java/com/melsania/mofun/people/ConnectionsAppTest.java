/*
 * Drives the connections page for the signed-in user against the gateway's store. It seeds twelve
 * follows and one fan, loads the follows tab, pages to the rest with a pull-up, and unfollows the
 * top row through its confirm dialog. It then switches to the fans tab, follows the fan back and
 * opens the fan's page. Each UI step is checked against the same Store.User objects, which the
 * app's requests are expected to change. The list and find helpers wait for a tab's fragment to be
 * attached and return its RecyclerView, and pullUp feeds a drag gesture to the refresh layout.
 */
package com.melsania.mofun.people;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.idle;
import static com.melsania.mofun.AppHost.launch;
import static com.melsania.mofun.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.ConnectionsActivity;
import com.melsania.mofun.activity.PersonalCenterActivity;
import com.melsania.mofun.fragment.MineFollowFragment;
import com.melsania.mofun.fragment.MineFunsFragment;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import gateway.GatewayRule;
import gateway.Store;

/** My follows (two pages, unfollow after confirming) and my fans (follow back, open a fan's page). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConnectionsAppTest {
    /**
     * A new rule for each test supplies the gateway whose store is seeded here and read back in
     * the assertions.
     */
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void followsPageAndFansFollowBack() throws Exception {
        MainApplication app = AppHost.start();
        AppHost.signIn();
        Store store = rule.gateway().store();
        Store.User me = store.user(Long.parseLong(ThaLogin.getUserInfo().getUserId()));
        // Adding each id at index 0 orders the follows newest first, 112 down to 101. Each
        // followed user also gets me as a fan, so both sides of the relation agree.
        for (long id = 101; id <= 112; id++) {
            me.follows.add(0, id);
            store.user(id).fans.add(me.id);
        }
        me.fans.add(90L);
        store.user(90).follows.add(me.id);
        store.user(90).nick = "小粉丝";

        // As the mine tab's follow count opens it.
        ConnectionsActivity page = launch(new Intent(app, ConnectionsActivity.class)
                .putExtra("userId", me.id).putExtra("tabKey", 0).putExtra("isMe", true));
        RecyclerView follows = list(page, MineFollowFragment.class);
        // The test expects the first load to show 10 of the 12 follows; the other 2 only arrive
        // with the next page.
        await(() -> follows.getAdapter().getItemCount() == 10);
        // Scrolling to the last loaded row puts the list at its end, where a pull-up asks for
        // more.
        follows.scrollToPosition(9);
        idle(100);
        pullUp(page.findViewById(R.id.connections_viewpager).findViewById(R.id.refreshLayout));
        await(() -> follows.getAdapter().getItemCount() == 12);

        // Scrolling back makes sure a view holder exists for position 0. That row is user 112, the
        // last one added, and as a followed user it shows the followed button.
        follows.scrollToPosition(0);
        idle(100);
        View row = follows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.followed_item_btn).getVisibility());
        row.findViewById(R.id.followed_item_btn).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        // right_tv is the dialog button the test expects to confirm the unfollow; nothing is
        // removed before it is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
        // The view holder is fetched again inside the check, because a rebind after the unfollow
        // can give position 0 a different row view.
        await(() -> follows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow_item_btn).getVisibility() == View.VISIBLE);
        assertFalse(me.follows.contains(112L));
        // 12 follows less the one removed leaves 11.
        assertEquals(11, me.follows.size());

        ((TabLayout) page.findViewById(R.id.connections_tablayout)).getTabAt(1).select();
        RecyclerView fans = list(page, MineFunsFragment.class);
        // Only user 90 is my fan, so the fans list settles at one row.
        await(() -> fans.getChildCount() == 1);
        View fan = fans.getChildAt(0);
        assertEquals("小粉丝", MyPageAppTest.text(fan, R.id.funs_item_nickname));
        fan.findViewById(R.id.follow_item_btn).performClick();
        await(() -> fans.getChildAt(0).findViewById(R.id.followed_item_btn).getVisibility() == View.VISIBLE);
        assertTrue(me.follows.contains(90L) && store.user(90).fans.contains(me.id));

        // Tapping the nickname opens that fan's page. The user id travels as the string extra
        // "id", so 90 is compared as "90".
        fans.getChildAt(0).findViewById(R.id.funs_item_nickname).performClick();
        Intent profile = nextStarted();
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("90", profile.getStringExtra("id"));
    }

    /** A finger pulling the list's end up, which loads the next page. */
    static void pullUp(View refresh) {
        // The gesture goes down at y 300 and then makes ten moves 10 ms apart, each 25 px higher,
        // from 275 to 50. It lifts at y 50 after 200 ms, giving a 250 px upward drag, all at x
        // 100.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 - 25 * i, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 50, 0));
    }

    private static RecyclerView list(ConnectionsActivity page, Class<? extends Fragment> type) throws InterruptedException {
        // Waits until the fragment is added and its view is created, since the recycler view can
        // only be found in an inflated view. Both tabs' lists are found by the same id.
        await(() -> find(page, type) != null && find(page, type).getView() != null);
        return find(page, type).getView().findViewById(R.id.recommend_sign_diary_recycleview);
    }

    private static Fragment find(ConnectionsActivity page, Class<? extends Fragment> type) {
        // Returns the first fragment of the given class in the activity's fragment manager, or
        // null while none is added.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }
}
