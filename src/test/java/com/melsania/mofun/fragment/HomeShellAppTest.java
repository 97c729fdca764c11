/*
 * Checks the home screen's frame once the app starts: each of the three sub-tabs shows its title,
 * moves the pager to its page, and belongs to the expected fragment type. The search button must
 * start the search page. The publish button first signs the user in and then opens the goal
 * questions page in the hybrid container, at a route ending in the target-answer path.
 */
package com.melsania.mofun.fragment;

import static com.melsania.mofun.AppHost.await;
import static com.melsania.mofun.AppHost.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melsania.mofun.AppHost;
import com.melsania.mofun.MainApplication;
import com.melsania.mofun.R;
import com.melsania.mofun.activity.MainActivity;
import com.melsania.mofun.widget.dynamictab.forSuggestTab.SuggestTabItemView;
import com.melsania.thanos.core.services.login.ThaLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import gateway.GatewayRule;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeShellAppTest {
    @Rule
    public GatewayRule rule = new GatewayRule();

    @Test
    public void subTabsSearchAndPublishAfterLogin() throws Exception {
        MainApplication app = AppHost.start();
        Activity main = AppHost.launch(new Intent(app, MainActivity.class));
        TabLayout tabs = main.findViewById(R.id.mofun_homepage_tablayout);
        ViewPager pages = main.findViewById(R.id.mofun_homepage_viewpager);
        String[] titles = {"推荐", "目标", "日记"};
        Class<?>[] types = {RecommendFragment.class, TargetFragment.class, SignDiaryFragment.class};
        // Going from the last tab down to the first makes every click move the pager to a new
        // page, so the starting page cannot satisfy the current-item check.
        for (int i = 2; i >= 0; i--) {
            tabs.getTabAt(i).view.performClick();
            assertEquals(titles[i], ((SuggestTabItemView) tabs.getTabAt(i).getCustomView()).getText().toString());
            assertEquals(i, pages.getCurrentItem());
            // getItem(i) asks the pager's adapter which fragment belongs at position i. For i = 2
            // that must be SignDiaryFragment.
            assertEquals(types[i], ((FragmentPagerAdapter) pages.getAdapter()).getItem(i).getClass());
        }

        main.findViewById(R.id.mofun_homepage_search).performClick();
        assertEquals("com.melsania.mofun.activity.SearchActivity", nextStarted().getComponent().getClassName());

        main.findViewById(R.id.mofun_homepage_publish).performClick(); // signs in first
        // The sign-in comes before the page starts, so the test waits for a started activity
        // rather than reading it at once.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(ThaLogin.isLogin());
        Intent answer = nextStarted();
        assertEquals("com.melsania.mofun.container.HybirdContainerActivity", answer.getComponent().getClassName());
        // The data string is passed as the assertion message, so a failure shows the full URL that
        // was started.
        assertTrue(answer.getDataString(), answer.getDataString().endsWith("/app/mofun-web/mofun-weex/pages/target-answer?wh_weex=false&_wx_appbar=true"));
    }
}
