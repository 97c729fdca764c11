/*
 * Hosts an OthersCenterFragment, built from the launching intent's extras, in container_waper. If
 * there is no intent, it shows an unknown-user toast and closes.
 */
package com.melsania.mofun.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.fragment.OthersCenterFragment;
import com.melsania.thanos.utils.ToastUtil;

public class PersonalCenterActivity extends MofunBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);

        if (getIntent() == null) {
            ToastUtil.showToast(this, getResources().getString(R.string.unknow_user));
            finish();
            // Returning here skips the fragment transaction below after finish.
            return;
        }

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container_waper, OthersCenterFragment.newInstance(getIntent().getExtras()))
                .commit();
    }
}
