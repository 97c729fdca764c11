/*
 * Base for the app's activities. It enables light status-bar mode after the framework onCreate,
 * and for a page key that StartUpUtils.isActivityPages accepts, it requests active info from
 * ActiveDialogHelper.
 */
package com.melsania.mofun.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.melsania.mofun.utils.StartUpUtils;
import com.melsania.mofun.view.dialog.ActiveDialogHelper;
import com.melsania.thanos.core.framework.BaseActivity;
import com.melsania.thanos.core.services.appbar.AppBarUtil;

public class MofunBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppBarUtil.setStatusBarLightMode(this, true);
    }

    @Override
    protected void getActivityPages(String pageKey) {
        if (StartUpUtils.isActivityPages(this, pageKey)) {
            ActiveDialogHelper.getInstance().getActiveInfo(this,pageKey);
        }
    }
}
