package com.melsania.mofun.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melsania.mofun.R;
import com.melsania.offlinemanager.AdImageOfflineInfo;
import com.melsania.thanos.core.framework.router.Router;
import com.melsania.thanos.core.services.splash.ThaSplashActivity;

import java.util.ArrayList;

/**
 * The launcher screen: the thanos splash with the app's guide pages, then the main screen.
 */
public class SplashActivity extends ThaSplashActivity {

    @Override
    protected int[] getGuidePics() {
        return new int[]{R.drawable.splash_guide_1, R.drawable.splash_guide_2};
    }

    @Override
    protected ArrayList<View> getGuideViews() {
        return null;
    }

    @Override
    protected void skip() {
        enterApp();
    }

    @Override
    protected void enterApp() {
        // by name while MainActivity does not compile yet
        startActivity(new Intent().setClassName(this, "com.melsania.mofun.activity.MainActivity"));
        finish();
    }

    /** The main screen, with the ad's page over it. */
    @Override
    protected void openAd(AdImageOfflineInfo adInfo) {
        enterApp();
        if (!TextUtils.isEmpty(adInfo.getAction_url())) {
            Router.openURL(this, adInfo.getAction_url());
        }
    }
}
